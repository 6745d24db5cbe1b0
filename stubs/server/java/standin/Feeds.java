package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for eTao's social apis (the "tui" feeds): publishfeedtui (100 original, 102 about a shop, 103/104
 * forwards), listfeedtui (type 1 timeline of the followed users and one's own, 2 one user's feeds, 4 nearby, 5 about
 * a shop; a snapshot at endTime paged with s/n, ending on an empty page), feeddetail, removefeedtui, addormovelike,
 * listliketui, listcommenttui, addcommenttui, removecommenttui, addforwardcountfeedtui, newcountfeed, listmsgtui,
 * newcountmsg, addfollowtui (the graph itself is in Accounts) and the picture upload mtop.etao.ew.picture.upload.
 * Writes must come from the user they name (else ERR_SID_INVALID). Messages to a user come from follows (6), likes
 * (2), comments (3), replies "回复 NICK:" (4), forwards (1) and "@nick" in a feed (9). dist_x is the latitude and
 * dist_y the longitude.
 */
class Feeds {

	private static final Pattern MENTION = Pattern.compile("@([\\w-]+)", Pattern.UNICODE_CHARACTER_CLASS);

	/** a published feed */
	private static class Feed {
		String id, ownerId, type, content, pics, itemId, sourceFeedId, sourceCreatorId, endFeedId, city, address;
		Double lat, lng;
		long time;
		int forwards;
		boolean deleted;
		final Map<String, Long> likes = new LinkedHashMap<String, Long>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	/** a comment on a feed */
	private static class Comment {
		String id, commenterId, content;
		long time;
	}

	private final TaobaoServer server;
	private final List<Feed> feeds = new ArrayList<Feed>();
	private final Map<String, Feed> byId = new HashMap<String, Feed>();
	private final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
	private final Map<String, Long> timelineViews = new HashMap<String, Long>();
	private final Map<String, Long> messageViews = new HashMap<String, Long>();
	private int lastFeedId = 20000;
	private int lastCommentId = 30000;
	private int lastPicture = 0;
	private long clock;

	Feeds(TaobaoServer server) {
		this.server = server;
		server.register("publishfeedtui", this::publish);
		server.register("listfeedtui", this::list);
		server.register("feeddetail", this::detail);
		server.register("removefeedtui", this::remove);
		server.register("addormovelike", this::like);
		server.register("listliketui", this::likes);
		server.register("listcommenttui", this::comments);
		server.register("addcommenttui", this::comment);
		server.register("removecommenttui", this::uncomment);
		server.register("addforwardcountfeedtui", this::forwardCount);
		server.register("newcountfeed", this::newFeeds);
		server.register("listmsgtui", this::messages);
		server.register("newcountmsg", this::newMessages);
		server.register("addfollowtui", this::follow);
		server.register("mtop.etao.ew.picture.upload", this::upload);
	}

	private synchronized Object publish(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = caller(request, "tuiUserId");
		Feed feed = new Feed();
		feed.type = request.get("type");
		feed.content = text(request, "content");
		if (!Arrays.asList("100", "102", "103", "104").contains(feed.type)) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "unknown type " + feed.type);
		}
		if (feed.content.isEmpty()) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "内容不能为空");
		}
		boolean forward = feed.type.equals("103") || feed.type.equals("104");
		Feed source = forward ? live(request.get("sourceFeedId")) : null;
		feed.id = String.valueOf(++lastFeedId);
		feed.ownerId = me;
		feed.pics = String.join(";", split(request.get("pics")));
		feed.itemId = or(request.get("itemId"));
		feed.sourceFeedId = forward ? source.id : "";
		feed.sourceCreatorId = forward ? source.ownerId : "";
		feed.endFeedId = or(request.get("endFeedId"));
		feed.lat = number(request.get("dist_x"));
		feed.lng = number(request.get("dist_y"));
		feed.city = or(request.get("city"));
		feed.address = or(request.get("address"));
		feed.time = now();
		feeds.add(feed);
		byId.put(feed.id, feed);
		if (forward) {
			source.forwards++;
			message(source.ownerId, 1, me, attributes("forward_feed_id", feed.id, "forward_user_id", me,
					"forward_feed_content", feed.content));
		}
		mention(feed);
		return answer("result", feed.id);
	}

	/** a type-9 message to each user named "@nick" in the feed */
	private void mention(Feed feed) {
		Set<String> nicks = new LinkedHashSet<String>();
		for (Matcher matcher = MENTION.matcher(feed.content); matcher.find();) {
			nicks.add(matcher.group(1));
		}
		for (String nick : nicks) {
			JSONObject user = server.accounts.userByNick(nick);
			if (user != null) {
				message(user.getString("tuiUserId"), 9, feed.ownerId,
						attributes("feedId", feed.id, "feedCreatorId", feed.ownerId, "content", feed.content));
			}
		}
	}

	private synchronized Object list(TaobaoServer.Request request) throws TaobaoServer.Fail {
		boolean first = first(request.get("startTime"));
		long end = endTime(request);
		String type = String.valueOf(request.get("type"));
		String user = request.get("tuiUserId");
		String viewer = type.equals("1") ? user : viewer(request, "viewTuiUserId");
		Set<String> owners = new LinkedHashSet<String>();
		if (type.equals("1")) {
			owners.addAll(server.accounts.follows(user));
			if (first) {
				timelineViews.put(user, end);
			}
		}
		owners.add(user);
		List<Feed> found = new ArrayList<Feed>();
		for (int i = feeds.size() - 1; i >= 0; i--) {
			Feed feed = feeds.get(i);
			if (!feed.deleted && feed.time <= end && listed(feed, type, owners, request.get("itemId"))) {
				found.add(feed);
			}
		}
		Double lat = number(request.get("dist_x"));
		Double lng = number(request.get("dist_y"));
		boolean near = type.equals("4") && lat != null && lng != null;
		if (near) {
			Collections.sort(found, Comparator.comparingDouble(feed -> km(lat, lng, feed)));
		}
		JSONArray items = new JSONArray();
		for (Feed feed : page(found, request)) {
			JSONObject item = item(feed, viewer);
			if (near) {
				double km = km(lat, lng, feed);
				item.put("latlngdistance", String.format(Locale.US, km < 1 ? "%.3f" : "%.1f", km));
			}
			items.add(item);
		}
		JSONObject data = answer("endTime", String.valueOf(end));
		data.getJSONObject("result").put("resultList", items);
		return data;
	}

	private static boolean listed(Feed feed, String type, Set<String> owners, String itemId) throws TaobaoServer.Fail {
		switch (type) {
		case "1":
		case "2":
			return owners.contains(feed.ownerId);
		case "4":
			return feed.lat != null && feed.lng != null;
		case "5":
			return itemId != null && itemId.equals(feed.itemId);
		default:
			throw new TaobaoServer.Fail("FAIL_PARAM", "unknown type " + type);
		}
	}

	private synchronized Object detail(TaobaoServer.Request request) throws TaobaoServer.Fail {
		return answer("result", item(live(request.get("feedId")), viewer(request, "tuiUserId")));
	}

	private synchronized Object remove(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = caller(request, "tuiUserId");
		Feed feed = live(request.get("feedId"));
		if (!feed.ownerId.equals(me)) {
			throw new TaobaoServer.Fail("FAIL_BIZ_NOT_OWNER", "只能删除自己的推荐");
		}
		feed.deleted = true;
		return answer(null, null);
	}

	/** type 1 likes, 2 takes the like back; liking anew tells the owner */
	private synchronized Object like(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = caller(request, "tuiUserId");
		Feed feed = live(request.get("feedId"));
		if ("1".equals(request.get("type"))) {
			if (feed.likes.put(me, now()) == null && !feed.ownerId.equals(me)) {
				message(feed.ownerId, 2, me, attributes("feed_id", feed.id, "feed_content", feed.content));
			}
		} else if ("2".equals(request.get("type"))) {
			feed.likes.remove(me);
		} else {
			throw new TaobaoServer.Fail("FAIL_PARAM", "type must be 1 or 2");
		}
		return answer(null, null);
	}

	private synchronized Object likes(TaobaoServer.Request request) throws TaobaoServer.Fail {
		List<String> likers = new ArrayList<String>(live(request.get("feedId")).likes.keySet());
		Collections.reverse(likers);
		JSONArray list = new JSONArray();
		for (String id : page(likers, request)) {
			JSONObject user = server.accounts.user(id);
			JSONObject item = new JSONObject(true);
			item.put("tuiUserId", id);
			item.put("tuiUserNick", user.getString("tuiUserNick"));
			item.put("headPic", user.getString("headPic"));
			list.add(item);
		}
		return TaobaoServer.wrapped("resultList", list, likers.size());
	}

	private synchronized Object comments(TaobaoServer.Request request) throws TaobaoServer.Fail {
		Feed feed = live(request.get("feedId"));
		long end = endTime(request);
		List<Comment> found = new ArrayList<Comment>();
		for (Comment comment : newestFirst(feed.comments)) {
			if (comment.time <= end) {
				found.add(comment);
			}
		}
		JSONArray list = new JSONArray();
		for (Comment comment : page(found, request)) {
			JSONObject commenter = server.accounts.user(comment.commenterId);
			JSONObject item = new JSONObject(true);
			item.put("commentId", comment.id);
			item.put("commenterId", comment.commenterId);
			item.put("commenterNick", commenter.getString("tuiUserNick"));
			item.put("commenterHeadImage", commenter.getString("headPic"));
			item.put("gmtCreate", display(comment.time));
			item.put("content", comment.content);
			list.add(item);
		}
		JSONObject data = answer("endTime", String.valueOf(end));
		data.getJSONObject("result").put("resultList", list);
		return data;
	}

	/** a comment tells the owner (3); a reply "回复 NICK:..." tells NICK (4) and the owner if he is another */
	private synchronized Object comment(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = caller(request, "commenterId");
		Feed feed = live(request.get("feedId"));
		Comment comment = new Comment();
		comment.content = text(request, "content");
		if (comment.content.isEmpty()) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "评论不能为空");
		}
		comment.id = String.valueOf(++lastCommentId);
		comment.commenterId = me;
		comment.time = now();
		feed.comments.add(comment);
		JSONObject about = attributes("feed_id", feed.id, "feed_owner_id", feed.ownerId, "content", comment.content);
		String replied = null;
		int colon = comment.content.indexOf(':');
		if (comment.content.startsWith("回复 ") && colon > 3) {
			JSONObject user = server.accounts.userByNick(comment.content.substring(3, colon));
			replied = user != null ? user.getString("tuiUserId") : null;
		}
		if (replied != null && !replied.equals(me)) {
			message(replied, 4, me, about);
		}
		if (!feed.ownerId.equals(me) && !feed.ownerId.equals(replied)) {
			message(feed.ownerId, 3, me, about);
		}
		return answer("result", comment.id);
	}

	private synchronized Object uncomment(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = caller(request, "tuiUserId");
		Feed feed = live(request.get("feedId"));
		for (Comment comment : feed.comments) {
			if (comment.id.equals(request.get("commentId"))) {
				if (!comment.commenterId.equals(me)) {
					throw new TaobaoServer.Fail("FAIL_BIZ_NOT_OWNER", "只能删除自己的评论");
				}
				feed.comments.remove(comment);
				return answer(null, null);
			}
		}
		throw new TaobaoServer.Fail("FAIL_BIZ_COMMENT_NOT_EXIST", "评论不存在");
	}

	/** a share outside eTao counts as a forward */
	private synchronized Object forwardCount(TaobaoServer.Request request) throws TaobaoServer.Fail {
		caller(request, "tuiUserId");
		Double count = number(request.get("addCount"));
		live(request.get("feedId")).forwards += count != null ? count.intValue() : 1;
		return answer(null, null);
	}

	/** the feeds of followed users published since the user's last look at his timeline */
	private synchronized Object newFeeds(TaobaoServer.Request request) {
		String user = request.get("tuiUserId");
		Set<String> followed = new LinkedHashSet<String>(server.accounts.follows(user));
		long since = timelineViews.containsKey(user) ? timelineViews.get(user) : 0;
		int count = 0;
		for (Feed feed : feeds) {
			if (!feed.deleted && feed.time > since && followed.contains(feed.ownerId)) {
				count++;
			}
		}
		return answer("result", String.valueOf(count));
	}

	private synchronized Object messages(TaobaoServer.Request request) {
		String user = request.get("tuiUserId");
		if (first(request.get("s"))) {
			messageViews.put(user, now());
		}
		JSONArray list = new JSONArray();
		for (JSONObject message : page(newestFirst(messagesOf(user)), request)) {
			JSONObject actor = server.accounts.user(message.getString("userId"));
			JSONObject item = new JSONObject(true);
			item.put("messageType", message.getIntValue("messageType"));
			item.put("screate", display(message.getLongValue("time")));
			item.put("userId", message.getString("userId"));
			item.put("nick", actor.getString("tuiUserNick"));
			item.put("headPic", actor.getString("headPic"));
			item.put("mapAttribute", message.getJSONObject("mapAttribute").clone());
			list.add(item);
		}
		return answer("resultList", list);
	}

	private synchronized Object newMessages(TaobaoServer.Request request) {
		String user = request.get("tuiUserId");
		long since = messageViews.containsKey(user) ? messageViews.get(user) : 0;
		int count = 0;
		for (JSONObject message : messagesOf(user)) {
			if (message.getLongValue("time") > since) {
				count++;
			}
		}
		return answer("result", String.valueOf(count));
	}

	/** actionType 1 follows, 2 unfollows the users in followIds; a new follow tells the followed user (6) */
	private synchronized Object follow(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = caller(request, "tuiUserId");
		boolean on = "1".equals(request.get("actionType"));
		if (!on && !"2".equals(request.get("actionType"))) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "actionType must be 1 or 2");
		}
		List<String> ids = split(or(request.get("followIds")).replace(',', ';'));
		if (ids.isEmpty()) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "followIds is empty");
		}
		for (String id : ids) {
			if (server.accounts.user(id) == null && server.shops.account(id) == null) {
				throw new TaobaoServer.Fail("FAIL_BIZ_USER_NOT_EXIST", "用户不存在");
			}
		}
		for (String id : ids) {
			if (!server.shops.follow(me, id, on) && !id.equals(me) && server.accounts.follow(me, id, on) && on) {
				message(id, 6, me, new JSONObject(true));
			}
		}
		return answer(null, null);
	}

	/** stores the multipart file "image" under a new name, the path the app keeps */
	private synchronized Object upload(TaobaoServer.Request request) throws TaobaoServer.Fail {
		byte[] image = request.files.get("image");
		if (image == null || image.length == 0) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "没有图片");
		}
		String name = "ew/" + (++lastPicture) + ".jpg";
		server.storePicture(name, image);
		return answer("result", name);
	}

	/** the Feed object of the lists and the detail, as the viewer sees it */
	private JSONObject item(Feed feed, String viewer) {
		JSONObject item = new JSONObject(true);
		item.put("feedId", feed.id);
		item.put("type", feed.type);
		item.put("feedContent", feed.content);
		item.put("pics", feed.pics);
		item.put("publishTime", display(feed.time));
		JSONObject owner = server.accounts.user(feed.ownerId);
		item.put("tuiUserId", feed.ownerId);
		item.put("tuiUserNick", owner.getString("tuiUserNick"));
		item.put("tuiHeadImage", owner.getString("headPic"));
		item.put("createrType", owner.getString("type"));
		item.put("like", viewer != null && feed.likes.containsKey(viewer) ? "1" : "0");
		item.put("likeCount", feed.likes.size());
		item.put("commentCount", feed.comments.size());
		item.put("forwardCount", feed.forwards);
		item.put("sourceFeedId", feed.sourceFeedId);
		shop(item, feed.itemId);
		if (feed.type.equals("103") || feed.type.equals("104")) {
			item.put("resendDO", resend(byId.get(feed.sourceFeedId)));
		}
		JSONArray latest = new JSONArray();
		for (Comment comment : newestFirst(feed.comments).subList(0, Math.min(2, feed.comments.size()))) {
			JSONObject shown = new JSONObject(true);
			shown.put("commenterNick", server.accounts.user(comment.commenterId).getString("tuiUserNick"));
			shown.put("content", comment.content);
			latest.add(shown);
		}
		item.put("commentList", latest);
		return item;
	}

	/** the forwarded feed; a deleted one with no content */
	private JSONObject resend(Feed source) {
		JSONObject resend = new JSONObject(true);
		resend.put("feedId", source.id);
		resend.put("tuiUserId", source.ownerId);
		resend.put("tuiUserNick", server.accounts.user(source.ownerId).getString("tuiUserNick"));
		resend.put("feedContent", source.deleted ? "" : source.content);
		resend.put("pics", source.deleted ? "" : source.pics);
		shop(resend, source.itemId);
		return resend;
	}

	/** the shop a feed is about */
	private void shop(JSONObject item, String itemId) {
		JSONObject shop = server.shops.shop(itemId);
		item.put("itemId", itemId);
		item.put("poiName", shop != null ? shop.getString("name") : "");
		item.put("poiAddress", shop != null ? shop.getString("address") : "");
		item.put("poiCatPath", shop != null ? shop.getString("catIdPath") : "");
	}

	/** the users who posted about a shop, the latest first */
	synchronized Set<String> posters(String itemId) {
		Set<String> posters = new LinkedHashSet<String>();
		for (Feed feed : newestFirst(feeds)) {
			if (!feed.deleted && feed.itemId.equals(itemId)) {
				posters.add(feed.ownerId);
			}
		}
		return posters;
	}

	private void message(String to, int type, String from, JSONObject attributes) {
		JSONObject message = new JSONObject(true);
		message.put("messageType", type);
		message.put("time", now());
		message.put("userId", from);
		message.put("mapAttribute", attributes);
		messagesOf(to).add(message);
	}

	private List<JSONObject> messagesOf(String user) {
		List<JSONObject> list = messages.get(user);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			messages.put(user, list);
		}
		return list;
	}

	private static JSONObject attributes(String... pairs) {
		JSONObject attributes = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			attributes.put(pairs[i], pairs[i + 1]);
		}
		return attributes;
	}

	/** the caller's eTao user, who must be the one named by key */
	private String caller(TaobaoServer.Request request, String key) throws TaobaoServer.Fail {
		String me = server.accounts.tuiUserId(request);
		if (!me.equals(request.get(key))) {
			throw new TaobaoServer.Fail("ERR_SID_INVALID", "账号与用户不符");
		}
		return me;
	}

	/** the viewer named by key, else the caller if known */
	private String viewer(TaobaoServer.Request request, String key) {
		try {
			return request.get(key) != null ? request.get(key) : server.accounts.tuiUserId(request);
		} catch (TaobaoServer.Fail unknown) {
			return null;
		}
	}

	private Feed live(String feedId) throws TaobaoServer.Fail {
		Feed feed = feedId != null ? byId.get(feedId) : null;
		if (feed == null || feed.deleted) {
			throw new TaobaoServer.Fail("FAIL_BIZ_FEED_NOT_EXIST", "feed deleted");
		}
		return feed;
	}

	/** a time no other event of this server has, so snapshots and "since" are exact */
	private long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private static String display(long time) {
		long ago = System.currentTimeMillis() - time;
		if (ago < 60000) {
			return "刚刚";
		}
		if (ago < 3600000) {
			return ago / 60000 + "分钟前";
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/** great-circle distance in km from the viewer to where a feed was published */
	private static double km(double lat, double lng, Feed feed) {
		return km(lat, lng, feed.lat, feed.lng);
	}

	/** great-circle distance in km between two points */
	static double km(double lat, double lng, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat);
		double dLng = Math.toRadians(lng2 - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> reversed = new ArrayList<T>(list);
		Collections.reverse(reversed);
		return reversed;
	}

	/** items s to s+n (n 10 unless given) */
	static <T> List<T> page(List<T> all, TaobaoServer.Request request) {
		Double s = number(request.get("s"));
		Double n = number(request.get("n"));
		int from = Math.min(all.size(), s != null ? Math.max(0, s.intValue()) : 0);
		int to = Math.min(all.size(), from + (n != null ? Math.max(0, n.intValue()) : 10));
		return all.subList(from, to);
	}

	/** the snapshot a list pages through: now for startTime "0", else the endTime answered then */
	private long endTime(TaobaoServer.Request request) throws TaobaoServer.Fail {
		Double start = number(request.get("startTime"));
		if (!first(request.get("startTime")) && start == null) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "bad startTime");
		}
		return first(request.get("startTime")) ? now() : start.longValue();
	}

	private static boolean first(String startOrOffset) {
		return startOrOffset == null || startOrOffset.isEmpty() || startOrOffset.equals("0");
	}

	/** a user's text, without the backslashes the app's parsers would eat */
	private static String text(TaobaoServer.Request request, String key) {
		return or(request.get(key)).replace("\\", "").trim();
	}

	/** the non-empty parts of a ";"-joined list */
	private static List<String> split(String joined) {
		List<String> parts = new ArrayList<String>();
		for (String part : or(joined).split(";")) {
			if (!part.trim().isEmpty()) {
				parts.add(part.trim());
			}
		}
		return parts;
	}

	static Double number(String value) {
		try {
			double number = Double.parseDouble(value);
			return Double.isNaN(number) || Double.isInfinite(number) ? null : number;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String or(String value) {
		return value != null ? value : "";
	}

	/** {"result":{"success":true, key:value}} */
	private static JSONObject answer(String key, Object value) {
		JSONObject result = new JSONObject(true);
		result.put("success", true);
		if (key != null) {
			result.put(key, value);
		}
		JSONObject data = new JSONObject();
		data.put("result", result);
		return data;
	}
}
