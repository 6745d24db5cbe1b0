package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for eTao's lists and search of users, on the users and the follow graph that Accounts keeps. Each list
 * answers {"result":{"success":true,"totalCount":"N","resultList":[...]}}, paged by s and n (10 unless given).
 * listfollowtui: the users tuiUserId follows, newest follow first (isAll=1: all in one page); listfanstui: his fans,
 * newest first; both as {tuiUserId, tuiUserNick, headPic, type}. listtofollow, for the caller only: type 1 his Weibo
 * friends already on eTao, 2 those not yet on eTao as {tuiUserId: the Weibo uid, tuiUserNick: the Weibo name,
 * headPic "", type "102"}, 3 recommended users, those of his city first, then by fans; 1 and 3 leave out the caller
 * and the users he follows, 3 also those of 1. A Weibo friend is one of WeiboServer.friends() (every other Weibo
 * account) and the caller's is the Weibo account linked to his user. searchuser: users whose nick contains
 * tui_user_nick_q (any case; the same nick first, then by fans), whose nick is tui_user_nick, or whose id is in the
 * comma list tui_user_id (in its order); given together they all hold. Its items add description, followsCount,
 * fansCount and isFollow ("1"/"0": whether viewer_id, else the caller, follows him). A tui_user_nick that no one has
 * gets no resultList at all, which is what UserDetailParser takes for "该用户不存在".
 */
class Users {

	private final TaobaoServer server;

	Users(TaobaoServer server) {
		this.server = server;
		server.register("listfollowtui", this::follows);
		server.register("listfanstui", this::fans);
		server.register("listtofollow", this::toFollow);
		server.register("searchuser", this::search);
	}

	private Object follows(TaobaoServer.Request request) throws TaobaoServer.Fail {
		List<JSONObject> follows = items(newestFirst(server.accounts.follows(known(request))));
		if ("1".equals(request.get("isAll"))) {
			return TaobaoServer.wrapped("resultList", new JSONArray(new ArrayList<Object>(follows)), follows.size());
		}
		return list(follows, request);
	}

	private Object fans(TaobaoServer.Request request) throws TaobaoServer.Fail {
		return list(items(newestFirst(server.accounts.fans(known(request)))), request);
	}

	private Object toFollow(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = server.accounts.tuiUserId(request);
		if (request.get("tuiUserId") != null && !me.equals(request.get("tuiUserId"))) {
			throw new TaobaoServer.Fail("ERR_SID_INVALID", "账号与用户不符");
		}
		Map<String, JSONObject> users = server.accounts.users();
		Set<String> left = new HashSet<String>(server.accounts.follows(me));
		left.add(me);
		String uid = server.accounts.weiboUid(me);
		Map<String, String> onEtao = server.accounts.weiboUsers();
		List<JSONObject> joined = new ArrayList<JSONObject>();
		List<JSONObject> invited = new ArrayList<JSONObject>();
		for (String[] friend : uid != null ? server.weibo.friends(uid) : new ArrayList<String[]>()) {
			String id = onEtao.get(friend[0]);
			if (id == null) {
				invited.add(item(friend[0], friend[1], "", "102"));
			} else if (left.add(id)) {
				joined.add(item(users.get(id)));
			}
		}
		switch (String.valueOf(request.get("type"))) {
		case "1":
			return list(joined, request);
		case "2":
			return list(invited, request);
		case "3":
			return list(recommended(users, left, request.get("city")), request);
		default:
			throw new TaobaoServer.Fail("FAIL_PARAM", "type must be 1, 2 or 3");
		}
	}

	/** the users not left out, those of the city first, then the ones with more fans */
	private List<JSONObject> recommended(Map<String, JSONObject> users, Set<String> left, String city) {
		String place = city(city);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject user : users.values()) {
			if (!left.contains(user.getString("tuiUserId"))) {
				found.add(user);
			}
		}
		found.sort(Comparator.comparing((JSONObject user) -> !place.isEmpty()
				&& !place.equals(city(user.getString("city")))).thenComparingInt(Users::fewerFans));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject user : found) {
			items.add(item(user));
		}
		return items;
	}

	/** a city as the app sends it: without a trailing 市, and "" for 全国 */
	private static String city(String city) {
		String name = city != null ? city.trim() : "";
		name = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
		return name.equals("全国") ? "" : name;
	}

	private Object search(TaobaoServer.Request request) throws TaobaoServer.Fail {
		Map<String, JSONObject> users = server.accounts.users();
		String keyword = given(request.get("tui_user_nick_q"));
		String nick = given(request.get("tui_user_nick"));
		String ids = given(request.get("tui_user_id"));
		if (keyword == null && nick == null && ids == null) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "请输入搜索关键字");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (ids != null) {
			for (String id : ids.split("[,;]")) {
				JSONObject user = users.get(id.trim());
				if (user != null && !found.contains(user)) {
					found.add(user);
				}
			}
		} else {
			found.addAll(users.values());
		}
		found.removeIf(user -> nick != null && !user.getString("tuiUserNick").equals(nick));
		if (keyword != null) {
			String lower = keyword.toLowerCase();
			found.removeIf(user -> !user.getString("tuiUserNick").toLowerCase().contains(lower));
			found.sort(Comparator.comparing((JSONObject user) -> !user.getString("tuiUserNick")
					.equalsIgnoreCase(keyword)).thenComparingInt(Users::fewerFans));
		}
		String viewer = viewer(request);
		Set<String> followed = new HashSet<String>();
		if (viewer != null) {
			followed.addAll(server.accounts.follows(viewer));
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject user : found) {
			JSONObject item = item(user);
			item.put("description", user.getString("description"));
			item.put("followsCount", user.getIntValue("followsCount"));
			item.put("fansCount", user.getIntValue("fansCount"));
			item.put("isFollow", followed.contains(user.getString("tuiUserId")) ? "1" : "0");
			items.add(item);
		}
		JSONObject data = list(items, request);
		if (nick != null && items.isEmpty()) {
			data.getJSONObject("result").remove("resultList");
		}
		return data;
	}

	/** the user a list is about: tuiUserId, else the caller */
	private String known(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String id = request.get("tuiUserId") != null ? request.get("tuiUserId") : server.accounts.tuiUserId(request);
		if (server.accounts.user(id) == null) {
			throw new TaobaoServer.Fail("FAIL_BIZ_USER_NOT_EXIST", "用户不存在");
		}
		return id;
	}

	/** viewer_id, else the caller if known */
	private String viewer(TaobaoServer.Request request) {
		try {
			String viewer = given(request.get("viewer_id"));
			return viewer != null ? viewer : server.accounts.tuiUserId(request);
		} catch (TaobaoServer.Fail unknown) {
			return null;
		}
	}

	private List<JSONObject> items(List<String> ids) {
		Map<String, JSONObject> users = server.accounts.users();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (String id : ids) {
			items.add(item(users.get(id)));
		}
		return items;
	}

	private static JSONObject item(JSONObject user) {
		return item(user.getString("tuiUserId"), user.getString("tuiUserNick"), user.getString("headPic"),
				user.getString("type"));
	}

	private static JSONObject item(String id, String nick, String headPic, String type) {
		JSONObject item = new JSONObject(true);
		item.put("tuiUserId", id);
		item.put("tuiUserNick", nick);
		item.put("headPic", headPic);
		item.put("type", type);
		return item;
	}

	/** items s to s+n (n 10 unless given) of all, with totalCount all */
	private static JSONObject list(List<JSONObject> all, TaobaoServer.Request request) {
		int from = Math.min(all.size(), Math.max(0, number(request.get("s"), 0)));
		int to = Math.min(all.size(), from + Math.max(0, number(request.get("n"), 10)));
		return TaobaoServer.wrapped("resultList", new JSONArray(new ArrayList<Object>(all.subList(from, to))),
				all.size());
	}

	/** sorts the users with more fans first */
	private static int fewerFans(JSONObject user) {
		return -user.getIntValue("fansCount");
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> reversed = new ArrayList<T>(list);
		Collections.reverse(reversed);
		return reversed;
	}

	private static String given(String value) {
		return value != null && !value.trim().isEmpty() ? value.trim() : null;
	}

	private static int number(String value, int otherwise) {
		try {
			return (int) Double.parseDouble(value);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
