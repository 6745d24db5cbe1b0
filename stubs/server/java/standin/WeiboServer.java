package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Sina Weibo (OAuth2 sign-in on open.weibo.cn and the statuses api on api.weibo.com), under /weibo/
 * on the Taobao server stand-in. POST oauth2/authorize (form: client_id, name) answers {access_token, expires_in,
 * uid}: the first sign-in of a name creates its Weibo account, later ones get a fresh token for the same uid. The
 * accounts named in weibo.json beside this class (people who never used eTao) are there from the start.
 * POST 2/statuses/update.json and 2/statuses/upload.json (multipart: access_token, status, and for upload the file
 * pic) store the status, print it as one line (account, text, picture size) and answer {id, text}. Friendships are
 * a small world: every Weibo account is a friend of every other one, listed in the order they were made (those of
 * weibo.json first) by friends() and by GET 2/friendships/friends.json (access_token, count 50, cursor 0) as
 * {users [{id, idstr, screen_name, name, profile_image_url}], next_cursor, previous_cursor, total_number}. Errors
 * are HTTP 400 (404 for another path) with {error_code, error}, a bad token giving 21332 invalid_access_token.
 */
class WeiboServer {

	private final Map<String, String> uids = new HashMap<String, String>();
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private long lastUid = 1800000000L;
	private long lastStatusId = 3500000000000000L;

	WeiboServer() throws IOException {
		try (InputStream in = WeiboServer.class.getResourceAsStream("weibo.json")) {
			String data = new String(TaobaoServer.readAll(in), StandardCharsets.UTF_8);
			for (Object name : JSON.parseObject(data).getJSONArray("accounts")) {
				uid((String) name);
			}
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/weibo/".length());
		TaobaoServer.Request request = TaobaoServer.read(exchange);
		int status = 200;
		JSONObject answer;
		try {
			if (path.equals("oauth2/authorize")) {
				answer = authorize(request);
			} else if (path.equals("2/statuses/update.json") || path.equals("2/statuses/upload.json")) {
				answer = post(request, path.endsWith("upload.json"));
			} else if (path.equals("2/friendships/friends.json")) {
				answer = friendsPage(request);
			} else {
				status = 404;
				throw new TaobaoServer.Fail("10001", "no api " + path);
			}
		} catch (TaobaoServer.Fail fail) {
			status = status == 200 ? 400 : status;
			answer = new JSONObject(true);
			answer.put("error_code", fail.code);
			answer.put("error", fail.getMessage());
		}
		TaobaoServer.send(exchange, status, answer.toJSONString().getBytes(StandardCharsets.UTF_8),
				"application/json;charset=UTF-8");
	}

	private synchronized JSONObject authorize(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String name = request.get("name");
		if (empty(request.get("client_id"))) {
			throw new TaobaoServer.Fail("10006", "source paramter(appkey) is missing");
		}
		if (empty(name)) {
			throw new TaobaoServer.Fail("21325", "invalid_user");
		}
		String uid = uid(name);
		String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		JSONObject answer = new JSONObject(true);
		answer.put("access_token", token);
		answer.put("expires_in", "86400");
		answer.put("uid", uid);
		return answer;
	}

	/** the uid of the named Weibo account, made at its first use */
	private String uid(String name) {
		String uid = uids.get(name);
		if (uid == null) {
			uid = String.valueOf(++lastUid);
			uids.put(name, uid);
			names.put(uid, name);
		}
		return uid;
	}

	private synchronized JSONObject post(TaobaoServer.Request request, boolean upload) throws TaobaoServer.Fail {
		String uid = tokens.get(request.get("access_token"));
		String text = request.get("status");
		byte[] pic = request.files.get("pic");
		if (uid == null) {
			throw new TaobaoServer.Fail("21332", "invalid_access_token");
		}
		if (empty(text) || (upload && pic == null)) {
			throw new TaobaoServer.Fail("10016", "miss required parameter (" + (empty(text) ? "status" : "pic") + ")");
		}
		if (text.length() > 140) {
			throw new TaobaoServer.Fail("20012", "Text too long, please input text less than 140 characters!");
		}
		JSONObject stored = new JSONObject(true);
		stored.put("id", ++lastStatusId);
		stored.put("uid", uid);
		stored.put("text", text);
		if (upload) {
			stored.put("pic", pic);
		}
		statuses.add(stored);
		System.out.println("weibo status of " + names.get(uid) + ": " + text.replace("\n", "\\n")
				+ (upload ? " [picture " + pic.length + " bytes]" : " [no picture]"));
		JSONObject answer = new JSONObject(true);
		answer.put("id", lastStatusId);
		answer.put("text", text);
		return answer;
	}

	/** a page of the token owner's friends */
	private synchronized JSONObject friendsPage(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String uid = tokens.get(request.get("access_token"));
		if (uid == null) {
			throw new TaobaoServer.Fail("21332", "invalid_access_token");
		}
		List<String[]> friends = friends(uid);
		int cursor = Math.min(friends.size(), Math.max(0, number(request.get("cursor"), 0)));
		int end = Math.min(friends.size(), cursor + Math.max(0, number(request.get("count"), 50)));
		JSONArray users = new JSONArray();
		for (String[] friend : friends.subList(cursor, end)) {
			JSONObject user = new JSONObject(true);
			user.put("id", Long.parseLong(friend[0]));
			user.put("idstr", friend[0]);
			user.put("screen_name", friend[1]);
			user.put("name", friend[1]);
			user.put("profile_image_url", "");
			users.add(user);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("users", users);
		answer.put("next_cursor", end < friends.size() ? end : 0);
		answer.put("previous_cursor", cursor);
		answer.put("total_number", friends.size());
		return answer;
	}

	/** the small world: {uid, name} of every other Weibo account, in the order they were made */
	synchronized List<String[]> friends(String uid) {
		List<String[]> friends = new ArrayList<String[]>();
		for (Map.Entry<String, String> account : names.entrySet()) {
			if (!account.getKey().equals(uid)) {
				friends.add(new String[] { account.getKey(), account.getValue() });
			}
		}
		return friends;
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	/** the Weibo account an access token was given to, as {uid, name}, or null for an unknown token */
	synchronized String[] owner(String token) {
		String uid = token != null ? tokens.get(token) : null;
		return uid != null ? new String[] { uid, names.get(uid) } : null;
	}

	synchronized List<JSONObject> statuses() {
		List<JSONObject> copies = new ArrayList<JSONObject>();
		for (JSONObject status : statuses) {
			copies.add((JSONObject) status.clone());
		}
		return copies;
	}
}
