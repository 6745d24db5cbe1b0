package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for eTao's shops (POIs) and their items, read from shops.json beside this class: shops {poiId, name,
 * catIdPath (the category id first), address, tel, lat, lng, tbShopId} and items {nid, shopId, title, reservePrice,
 * rawPrice, description, endTime}. A shop's promotions are its items: promotionCount, and promotions the first title.
 * shopsearch: the shops whose id is in the comma list poi_id (in its order), or whose name, address or an item's
 * title contains q, or whose category is in the comma list cat; given together they all hold. With a point (dist_x
 * the latitude, dist_y the longitude) the nearest come first and each has latlngdistance (km). latlng and latLng are [{x: lat, y: lng}];
 * isCollected ("1"/"0") is for viewer_id. auctionsearch: the items of shop_id, with nid, or whose title contains q.
 * Lists are {"result":{"success":true,"totalCount":"N","resultList":[...]}} paged by s and n (10 unless given), with
 * no resultList when the page is empty (so that ShopDetailParser says the shop does not exist). collectpoilbs
 * (actionType 1 collect, 2 remove; only for the caller's own tuiUserId) and listcollectpoi (his collected shops, the
 * latest first). com.taobao.search.api.getSuggest: shop names and item titles containing key, each with the count
 * of shops a search for it finds, as data {"result":[{keyword, count}]}. sharedfriends: the users tuiUserId follows
 * who posted about the shop itemId, the latest poster first. Each shop's eTao account (tuiUserId) is "shop" and its
 * poiId: following it (addfollowtui) collects the shop, unfollowing removes it.
 */
class Shops {

	/** a shop's eTao account is this and its poiId */
	static final String ACCOUNT = "shop";

	private final TaobaoServer server;
	private final Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> items = new ArrayList<JSONObject>();
	private final Map<String, Set<String>> collected = new HashMap<String, Set<String>>();

	Shops(TaobaoServer server) throws IOException {
		this.server = server;
		try (InputStream in = Shops.class.getResourceAsStream("shops.json")) {
			JSONObject data = JSON.parseObject(new String(TaobaoServer.readAll(in), StandardCharsets.UTF_8));
			for (Object shop : data.getJSONArray("shops")) {
				shops.put(((JSONObject) shop).getString("poiId"), (JSONObject) shop);
			}
			for (Object item : data.getJSONArray("items")) {
				items.add((JSONObject) item);
			}
		}
		server.register("shopsearch", this::search);
		server.register("auctionsearch", this::auctions);
		server.register("collectpoilbs", this::collect);
		server.register("listcollectpoi", this::listCollected);
		server.register("com.taobao.search.api.getSuggest", this::suggest);
		server.register("sharedfriends", this::sharedFriends);
	}

	/** the shop with the id, or null */
	JSONObject shop(String poiId) {
		return poiId != null ? shops.get(poiId) : null;
	}

	private Object search(TaobaoServer.Request request) {
		List<JSONObject> found = found(request.get("poi_id"), request.get("q"), request.get("cat"));
		return list(shopItems(found, request, given(request.get("viewer_id")) ? request.get("viewer_id") : null), request);
	}

	private List<JSONObject> found(String ids, String keyword, String cats) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (given(ids)) {
			for (String id : ids.split(",")) {
				if (shops.containsKey(id.trim())) {
					found.add(shops.get(id.trim()));
				}
			}
		} else {
			found.addAll(shops.values());
		}
		List<String> categories = given(cats) ? Arrays.asList(cats.split(",")) : null;
		found.removeIf(shop -> given(keyword) && !(shop.getString("name").contains(keyword.trim())
				|| shop.getString("address").contains(keyword.trim()) || !items(shop.getString("poiId"), null, keyword).isEmpty())
				|| categories != null && !categories.contains(shop.getString("catIdPath").split(" ")[0]));
		return found;
	}

	/** the shops as the app reads them, the nearest first when the request gives a point */
	private List<JSONObject> shopItems(List<JSONObject> found, TaobaoServer.Request request, String viewer) {
		Double lat = Feeds.number(request.get("dist_x"));
		Double lng = Feeds.number(request.get("dist_y"));
		List<JSONObject> shown = new ArrayList<JSONObject>(found);
		if (lat != null && lng != null && !given(request.get("poi_id"))) {
			shown.sort(Comparator.comparingDouble(shop -> Feeds.km(lat, lng, shop.getDouble("lat"), shop.getDouble("lng"))));
		}
		Set<String> mine = viewer != null ? collected(viewer) : new LinkedHashSet<String>();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject shop : shown) {
			JSONObject item = new JSONObject(true);
			for (String key : new String[] { "poiId", "name", "address", "tel", "catIdPath" }) {
				item.put(key, shop.getString(key));
			}
			item.put("catId", shop.getString("catIdPath").split(" ")[0]);
			item.put("cityName", "杭州市");
			item.put("tbShopId", or(shop.getString("tbShopId")));
			item.put("tuiUserId", ACCOUNT + shop.getString("poiId"));
			List<JSONObject> promotions = items(shop.getString("poiId"), null, null);
			item.put("promotionCount", promotions.size());
			item.put("promotions", promotions.isEmpty() ? "" : promotions.get(0).getString("title"));
			item.put("isCollected", mine.contains(shop.getString("poiId")) ? "1" : "0");
			item.put("latlng", point(shop));
			item.put("latLng", point(shop));
			if (lat != null && lng != null) {
				double km = Feeds.km(lat, lng, shop.getDouble("lat"), shop.getDouble("lng"));
				item.put("latlngdistance", String.format(Locale.US, km < 1 ? "%.3f" : "%.1f", km));
			}
			list.add(item);
		}
		return list;
	}

	private Object auctions(TaobaoServer.Request request) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject found : items(request.get("shop_id"), request.get("nid"), request.get("q"))) {
			JSONObject shop = shops.get(found.getString("shopId"));
			JSONObject item = new JSONObject(true);
			item.putAll(found);
			item.put("poiName", shop.getString("name"));
			item.put("localAddress", shop.getString("address"));
			item.put("tel", shop.getString("tel"));
			item.put("latLng", point(shop));
			list.add(item);
		}
		return list(list, request);
	}

	private List<JSONObject> items(String shopId, String nid, String keyword) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if ((!given(shopId) || shopId.equals(item.getString("shopId"))) && (!given(nid) || nid.equals(item.getString("nid")))
					&& (!given(keyword) || item.getString("title").contains(keyword.trim()))) {
				found.add(item);
			}
		}
		return found;
	}

	private synchronized Object collect(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = server.accounts.tuiUserId(request);
		if (!me.equals(request.get("tuiUserId"))) {
			throw new TaobaoServer.Fail("ERR_SID_INVALID", "账号与用户不符");
		}
		String poiId = request.get("poiId");
		if (shop(poiId) == null) {
			throw new TaobaoServer.Fail("FAIL_BIZ_POI_NOT_EXIST", "店铺不存在");
		}
		collected(me).remove(poiId);
		if ("1".equals(request.get("actionType"))) {
			collected(me).add(poiId);
		} else if (!"2".equals(request.get("actionType"))) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "actionType must be 1 or 2");
		}
		return TaobaoServer.wrapped("poiId", poiId, collected(me).size());
	}

	private synchronized Object listCollected(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String me = server.accounts.tuiUserId(request);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String poiId : collected(request.get("tuiUserId"))) {
			found.add(0, shops.get(poiId));
		}
		return list(shopItems(found, request, me), request);
	}

	/** a follow of a shop's account (addfollowtui) is a collect of the shop; false for an id that is no shop's */
	synchronized boolean follow(String me, String account, boolean on) {
		JSONObject shop = account(account);
		if (shop == null) {
			return false;
		}
		collected(me).remove(shop.getString("poiId"));
		if (on) {
			collected(me).add(shop.getString("poiId"));
		}
		return true;
	}

	/** the shop whose eTao account the id is, or null */
	JSONObject account(String id) {
		return id.startsWith(ACCOUNT) ? shop(id.substring(ACCOUNT.length())) : null;
	}

	private synchronized Set<String> collected(String tuiUserId) {
		return collected.computeIfAbsent(String.valueOf(tuiUserId), id -> new LinkedHashSet<String>());
	}

	private Object suggest(TaobaoServer.Request request) {
		String key = or(request.get("key")).trim();
		Set<String> keywords = new LinkedHashSet<String>();
		for (JSONObject shop : shops.values()) {
			keywords.add(shop.getString("name"));
		}
		for (JSONObject item : items) {
			keywords.add(item.getString("title"));
		}
		JSONArray result = new JSONArray();
		for (String keyword : keywords) {
			if (!key.isEmpty() && keyword.contains(key) && result.size() < 10) {
				JSONObject suggestion = new JSONObject(true);
				suggestion.put("keyword", keyword);
				suggestion.put("count", String.valueOf(found(null, keyword, null).size()));
				result.add(suggestion);
			}
		}
		JSONObject data = new JSONObject();
		data.put("result", result);
		return data;
	}

	private Object sharedFriends(TaobaoServer.Request request) throws TaobaoServer.Fail {
		List<String> follows = server.accounts.follows(server.accounts.tuiUserId(request));
		List<JSONObject> friends = new ArrayList<JSONObject>();
		for (String poster : server.feeds.posters(request.get("itemId"))) {
			if (follows.contains(poster)) {
				JSONObject friend = new JSONObject(true);
				friend.put("tuiUserId", poster);
				friend.put("tuiUserNick", server.accounts.user(poster).getString("tuiUserNick"));
				friends.add(friend);
			}
		}
		return list(friends, request);
	}

	/** a page of the list; no resultList when the page is empty */
	private static Object list(List<JSONObject> all, TaobaoServer.Request request) {
		List<JSONObject> page = Feeds.page(all, request);
		JSONObject data = TaobaoServer.wrapped("resultList", new JSONArray(new ArrayList<Object>(page)), all.size());
		if (page.isEmpty()) {
			data.getJSONObject("result").remove("resultList");
		}
		return data;
	}

	private static JSONArray point(JSONObject shop) {
		JSONObject point = new JSONObject(true);
		point.put("x", shop.getString("lat"));
		point.put("y", shop.getString("lng"));
		JSONArray points = new JSONArray();
		points.add(point);
		return points;
	}

	private static boolean given(String value) {
		return value != null && !value.trim().isEmpty();
	}

	private static String or(String value) {
		return value != null ? value : "";
	}
}
