package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for eTao's account apis (the eTao users behind Taobao and Sina accounts), user feedback and the update
 * check. A caller is its Taobao session (sid, issued by SignIn) for userType 100 or its Weibo access token (outToken,
 * issued by WeiboServer) for userType 102; an unknown one is refused with ERR_SID_INVALID (feedback: INVALIDSID).
 * infoaccounttui answers the user behind the caller's account, or FAIL_BIZ_USER_NOT_EXIST::501 when there is none;
 * registaccount makes that user (nick from "tuiUserNick " or the Taobao nick / Weibo name), the account being its
 * main one; bindingaccount links (actionType 1) the other account to the user or unlinks it (2); listbindingaccount
 * lists a user's accounts; editaccounttui changes the caller's own nick (unique; Chinese, letters, digits, "_" and
 * "-", at most 30), description (at most 50) and headPic, a failure carrying data.result {success false, resultCode,
 * resultMessage} as EditAccountHelper reads it. It also keeps who follows whom (follow(), follows(), fans(); Feeds
 * answers addfollowtui, Users the lists and search), with followsCount and fansCount in the user records. The update
 * check offers the release set by offerUpdate, served at /download/etaoshopping-VERSION.apk.
 */
class Accounts {

	private static final Pattern NICK = Pattern.compile("[\\w-]+", Pattern.UNICODE_CHARACTER_CLASS);

	private final TaobaoServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> linked = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();
	private final Map<String, Set<String>> fans = new LinkedHashMap<String, Set<String>>();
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
		server.register("editaccounttui", this::edit);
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

	/** copies of all users by id, in the order they were made */
	synchronized Map<String, JSONObject> users() {
		Map<String, JSONObject> copies = new LinkedHashMap<String, JSONObject>();
		for (JSONObject user : users.values()) {
			copies.put(user.getString("tuiUserId"), (JSONObject) user.clone());
		}
		return copies;
	}

	/** the ids of the users a user follows, in the order he followed them */
	synchronized List<String> follows(String tuiUserId) {
		return new ArrayList<String>(follows.getOrDefault(tuiUserId, Collections.emptySet()));
	}

	/** the ids of a user's fans, in the order they followed him */
	synchronized List<String> fans(String tuiUserId) {
		return new ArrayList<String>(fans.getOrDefault(tuiUserId, Collections.emptySet()));
	}

	private static Set<String> edges(Map<String, Set<String>> graph, String id) {
		Set<String> ids = graph.get(id);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			graph.put(id, ids);
		}
		return ids;
	}

	/** fan follows (on) or unfollows user id, counting in both records; false when that was so already */
	synchronized boolean follow(String fan, String id, boolean on) {
		if (on ? !edges(follows, fan).add(id) : !edges(follows, fan).remove(id)) {
			return false;
		}
		if (on) {
			edges(fans, id).add(fan);
		} else {
			edges(fans, id).remove(fan);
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

	/** Weibo uid to eTao user id, for every Weibo account linked to a user */
	synchronized Map<String, String> weiboUsers() {
		Map<String, String> users = new LinkedHashMap<String, String>();
		for (JSONObject account : linked.values()) {
			if ("102".equals(account.getString("userType"))) {
				users.put(account.getString("outUserId"), account.getString("tuiUserId"));
			}
		}
		return users;
	}

	/** the Weibo uid linked to a user, or null */
	synchronized String weiboUid(String tuiUserId) {
		for (Map.Entry<String, String> linkedUser : weiboUsers().entrySet()) {
			if (linkedUser.getValue().equals(tuiUserId)) {
				return linkedUser.getKey();
			}
		}
		return null;
	}

	/** the caller changes his own nick, description and head picture; given fields only */
	private synchronized Object edit(TaobaoServer.Request request) throws TaobaoServer.Fail {
		try {
			JSONObject user = owner(caller(request));
			checkUser(user, request.get("tuiUserId"));
			String nick = clean(request.get("tuiUserNick"));
			String description = clean(request.get("description"));
			String headPic = clean(request.get("headPic"));
			if (nick != null && nick.isEmpty()) {
				throw new TaobaoServer.Fail("FAIL_PARAM", "名字不能为空");
			}
			if (nick != null && (nick.codePointCount(0, nick.length()) > 30 || !NICK.matcher(nick).matches())) {
				throw new TaobaoServer.Fail("FAIL_PARAM", "昵称只能是30个字以内的中英文、数字、下划线或减号");
			}
			JSONObject other = nick != null ? userByNick(nick) : null;
			if (other != null && other != user) {
				throw new TaobaoServer.Fail("FAIL_BIZ_NICK_EXIST", "昵称已被使用");
			}
			if (description != null && description.codePointCount(0, description.length()) > 50) {
				throw new TaobaoServer.Fail("FAIL_PARAM", "简介最多50个字");
			}
			put(user, "tuiUserNick", nick);
			put(user, "description", description);
			put(user, "headPic", headPic != null && headPic.isEmpty() ? null : headPic);
			JSONObject result = new JSONObject(true);
			result.put("success", true);
			JSONObject data = new JSONObject();
			data.put("result", result);
			return data;
		} catch (TaobaoServer.Fail fail) {
			JSONObject result = new JSONObject(true);
			result.put("success", false);
			result.put("resultCode", fail.code);
			result.put("resultMessage", fail.getMessage());
			fail.data.put("result", result);
			throw fail;
		}
	}

	private static void put(JSONObject user, String key, String value) {
		if (value != null) {
			user.put(key, value);
		}
	}

	/** a user's text without the backslashes the app's parsers would eat; null when not given */
	private static String clean(String text) {
		return text != null ? text.replace("\\", "").trim() : null;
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
