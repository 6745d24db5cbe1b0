package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for eTao's account apis (the eTao users behind Taobao and Sina accounts), user feedback and the update
 * check. A caller is its Taobao session (sid, issued by SignIn) for userType 100 or its Weibo access token (outToken,
 * issued by WeiboServer) for userType 102; an unknown one is refused with ERR_SID_INVALID (feedback: INVALIDSID).
 * infoaccounttui answers the user behind the caller's account, or FAIL_BIZ_USER_NOT_EXIST::501 when there is none;
 * registaccount makes that user (nick from "tuiUserNick " or the Taobao nick / Weibo name), the account being its
 * main one; bindingaccount links (actionType 1) the other account to the user or unlinks it (2); listbindingaccount
 * lists a user's accounts. It also keeps who follows whom (follow(), follows(); Feeds answers addfollowtui), with
 * followsCount and fansCount in the user records. The update check offers the release set by offerUpdate, served at
 * /download/etaoshopping-VERSION.apk.
 */
class Accounts {

	private final TaobaoServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> linked = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();
	private int lastUserId = 10000;
	private String release;
	private String releaseDescription;
	private byte[] releaseApk;

	Accounts(TaobaoServer server) {
		this.server = server;
		server.register("infoaccounttui", this::info);
		server.register("registaccount", this::register);
		server.register("bindingaccount", this::binding);
		server.register("listbindingaccount", this::list);
		server.register("com.taobao.client.user.feedback", this::feedback);
		server.register("com.taobao.client.sys.updatecheck", this::updateCheck);
	}

	/** the caller's eTao user id; for the apis of other areas */
	synchronized String tuiUserId(TaobaoServer.Request request) throws TaobaoServer.Fail {
		JSONObject user = owner(caller(request));
		if (user == null) {
			throw notExist();
		}
		return user.getString("tuiUserId");
	}

	/** an eTao user {tuiUserId, tuiUserNick, headPic, description, followsCount, fansCount, type, canPublish, city} */
	synchronized JSONObject user(String tuiUserId) {
		return users.get(tuiUserId);
	}

	/** the user with this nick, live, or null */
	synchronized JSONObject userByNick(String nick) {
		for (JSONObject user : users.values()) {
			if (user.getString("tuiUserNick").equals(nick)) {
				return user;
			}
		}
		return null;
	}

	/** the ids of the users a user follows, in the order he followed them */
	synchronized List<String> follows(String tuiUserId) {
		Set<String> followed = follows.get(tuiUserId);
		return followed != null ? new ArrayList<String>(followed) : new ArrayList<String>();
	}

	/** fan follows (on) or unfollows user id, counting in both records; false when that was so already */
	synchronized boolean follow(String fan, String id, boolean on) {
		Set<String> followed = follows.get(fan);
		if (followed == null) {
			followed = new LinkedHashSet<String>();
			follows.put(fan, followed);
		}
		if (on ? !followed.add(id) : !followed.remove(id)) {
			return false;
		}
		count(users.get(fan), "followsCount", on ? 1 : -1);
		count(users.get(id), "fansCount", on ? 1 : -1);
		return true;
	}

	private static void count(JSONObject user, String key, int step) {
		user.put(key, user.getIntValue(key) + step);
	}

	private synchronized Object info(TaobaoServer.Request request) throws TaobaoServer.Fail {
		JSONObject account = caller(request);
		String id = request.get("tuiUserId");
		JSONObject user = id != null ? users.get(id) : owner(account);
		if (user == null) {
			throw notExist();
		}
		if (id == null && request.get("city") != null) {
			user.put("city", request.get("city"));
		}
		return TaobaoServer.wrapped("result", user.clone(), 1);
	}

	private synchronized Object register(TaobaoServer.Request request) throws TaobaoServer.Fail {
		JSONObject account = caller(request);
		if (owner(account) != null) {
			throw new TaobaoServer.Fail("FAIL_BIZ_USER_EXIST", "该账号已开通");
		}
		String wanted = request.get("tuiUserNick ") != null ? request.get("tuiUserNick ") : request.get("tuiUserNick");
		String nick = wanted != null ? wanted.trim() : "";
		if (nick.isEmpty()) {
			nick = account.getString("outUserNick");
			for (int n = 2; nickTaken(nick); n++) {
				nick = account.getString("outUserNick") + n;
			}
		} else if (nickTaken(nick)) {
			throw new TaobaoServer.Fail("FAIL_BIZ_NICK_EXIST", "昵称已被使用");
		}
		JSONObject user = new JSONObject(true);
		user.put("tuiUserId", String.valueOf(++lastUserId));
		user.put("tuiUserNick", nick);
		user.put("headPic", "");
		user.put("description", "");
		user.put("followsCount", 0);
		user.put("fansCount", 0);
		user.put("type", "0");
		user.put("canPublish", "1");
		user.put("city", request.get("city") != null ? request.get("city") : "");
		users.put(user.getString("tuiUserId"), user);
		link(account, user, "1");
		return TaobaoServer.wrapped("result", user.clone(), 1);
	}

	private boolean nickTaken(String nick) {
		for (JSONObject user : users.values()) {
			if (user.getString("tuiUserNick").equals(nick)) {
				return true;
			}
		}
		return false;
	}

	/** actionType 1 links the target account (sid or targetOutToken) to the user, 2 unlinks targetOutUserId */
	private synchronized Object binding(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String resType = request.get("resUserType");
		String targetType = request.get("targetUserType");
		if (resType == null || resType.equals(targetType)) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "resUserType and targetUserType must differ");
		}
		JSONObject user = owner(external(resType, request.get("sid"), or(request.get("resOutToken"), request.get("outToken"))));
		checkUser(user, request.get("tuiUserId"));
		JSONObject account;
		if ("1".equals(request.get("actionType"))) {
			account = bind(user, external(targetType, request.get("sid"), or(request.get("targetOutToken"), request.get("outToken"))));
		} else if ("2".equals(request.get("actionType"))) {
			account = unbind(user, linked.get(targetType + ":" + request.get("targetOutUserId")));
		} else {
			throw new TaobaoServer.Fail("FAIL_PARAM", "actionType must be 1 or 2");
		}
		return TaobaoServer.wrapped("result", account.clone(), 1);
	}

	private JSONObject bind(JSONObject user, JSONObject account) throws TaobaoServer.Fail {
		JSONObject bound = linked.get(key(account));
		if (bound != null && !bound.getString("tuiUserId").equals(user.getString("tuiUserId"))) {
			throw new TaobaoServer.Fail("FAIL_BIZ_ACCOUNT_BOUND", "该账号已绑定其他用户");
		}
		if (bound != null) {
			return bound;
		}
		for (JSONObject other : accountsOf(user)) {
			if (other.getString("userType").equals(account.getString("userType"))) {
				throw new TaobaoServer.Fail("FAIL_BIZ_TYPE_BOUND", "已绑定同类的其他账号");
			}
		}
		return link(account, user, "0");
	}

	private JSONObject unbind(JSONObject user, JSONObject account) throws TaobaoServer.Fail {
		if (account == null || !account.getString("tuiUserId").equals(user.getString("tuiUserId"))) {
			throw new TaobaoServer.Fail("FAIL_BIZ_NOT_BOUND", "该账号未绑定");
		}
		if ("1".equals(account.getString("isMain"))) {
			throw new TaobaoServer.Fail("FAIL_BIZ_MAIN_ACCOUNT", "主账号不能解除绑定");
		}
		linked.remove(key(account));
		return account;
	}

	private synchronized Object list(TaobaoServer.Request request) throws TaobaoServer.Fail {
		JSONObject user = owner(caller(request));
		checkUser(user, request.get("tuiUserId"));
		JSONArray list = new JSONArray();
		for (JSONObject account : accountsOf(user)) {
			list.add(account.clone());
		}
		return TaobaoServer.wrapped("resultList", list, list.size());
	}

	private synchronized Object feedback(TaobaoServer.Request request) throws TaobaoServer.Fail {
		JSONObject account;
		try {
			account = caller(request);
		} catch (TaobaoServer.Fail fail) {
			throw new TaobaoServer.Fail("INVALIDSID", fail.getMessage());
		}
		String content = request.get("content");
		if (content == null || content.trim().isEmpty()) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "反馈内容为空");
		}
		JSONObject user = owner(account);
		JSONObject entry = new JSONObject(true);
		if (user != null) {
			entry.put("tuiUserId", user.getString("tuiUserId"));
		} else if ("102".equals(account.getString("userType"))) {
			entry.put("outToken", request.get("outToken"));
		} else {
			entry.put("sid", request.get("sid"));
		}
		entry.put("content", content);
		entry.put("apptype", request.get("apptype"));
		feedbacks.add(entry);
		return new JSONObject();
	}

	synchronized List<JSONObject> feedbacks() {
		List<JSONObject> copies = new ArrayList<JSONObject>();
		for (JSONObject entry : feedbacks) {
			copies.add((JSONObject) entry.clone());
		}
		return copies;
	}

	synchronized void offerUpdate(String version, String description, byte[] apk) {
		release = version;
		releaseDescription = description;
		releaseApk = apk;
	}

	/** isupdate "1" with url, size and desc when a release is offered and the client's ver is another */
	private synchronized Object updateCheck(TaobaoServer.Request request) {
		JSONObject data = new JSONObject(true);
		if (release == null || release.equals(request.get("ver"))) {
			data.put("isupdate", "0");
			data.put("desc", "已是最新版本");
		} else {
			data.put("isupdate", "1");
			data.put("url", "http://127.0.0.1:" + server.port() + downloadPath());
			data.put("size", releaseApk.length);
			data.put("desc", releaseDescription);
		}
		return data;
	}

	private String downloadPath() {
		return "/download/etaoshopping-" + release + ".apk";
	}

	void download(HttpExchange exchange) throws IOException {
		byte[] apk;
		synchronized (this) {
			apk = release != null && exchange.getRequestURI().getPath().equals(downloadPath()) ? releaseApk : null;
		}
		if (apk == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		} else {
			TaobaoServer.send(exchange, apk, "application/vnd.android.package-archive");
		}
	}

	/** a small apk (a zip) for a release offered from the command line */
	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("assets/release.txt"));
		zip.write(("eTao shopping " + version + ", a release of the server stand-in\n").getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	/** the account the caller signs in with: by userType, else outToken if given, else sid */
	private JSONObject caller(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String type = request.get("userType");
		if (type == null) {
			type = request.get("outToken") != null ? "102" : "100";
		}
		return external(type, request.get("sid"), request.get("outToken"));
	}

	/** a Taobao account by its session or a Weibo account by its token: {userType, outUserId, outUserNick} */
	private JSONObject external(String userType, String sid, String token) throws TaobaoServer.Fail {
		JSONObject account = new JSONObject(true);
		account.put("userType", userType);
		if ("102".equals(userType)) {
			String[] weibo = server.weibo.owner(token);
			if (weibo == null) {
				throw new TaobaoServer.Fail("ERR_SID_INVALID", "微博授权已失效，请重新登录");
			}
			account.put("outUserId", weibo[0]);
			account.put("outUserNick", weibo[1]);
		} else {
			String nick = server.signIn.nick(sid);
			if (nick == null) {
				throw new TaobaoServer.Fail("ERR_SID_INVALID", "登录已失效，请重新登录");
			}
			account.put("outUserId", SignIn.userId(nick));
			account.put("outUserNick", nick);
		}
		return account;
	}

	private JSONObject link(JSONObject account, JSONObject user, String isMain) {
		account.put("isMain", isMain);
		account.put("tuiUserId", user.getString("tuiUserId"));
		linked.put(key(account), account);
		return account;
	}

	private JSONObject owner(JSONObject account) {
		JSONObject bound = linked.get(key(account));
		return bound != null ? users.get(bound.getString("tuiUserId")) : null;
	}

	private List<JSONObject> accountsOf(JSONObject user) {
		List<JSONObject> accounts = new ArrayList<JSONObject>();
		for (JSONObject account : linked.values()) {
			if (account.getString("tuiUserId").equals(user.getString("tuiUserId"))) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	private static void checkUser(JSONObject user, String tuiUserId) throws TaobaoServer.Fail {
		if (user == null || (tuiUserId != null && !tuiUserId.equals(user.getString("tuiUserId")))) {
			throw new TaobaoServer.Fail("ERR_SID_INVALID", "账号与用户不符");
		}
	}

	private static String key(JSONObject account) {
		return account.getString("userType") + ":" + account.getString("outUserId");
	}

	private static String or(String value, String otherwise) {
		return value != null ? value : otherwise;
	}

	private static TaobaoServer.Fail notExist() {
		return new TaobaoServer.Fail("FAIL_BIZ_USER_NOT_EXIST", "501");
	}
}
