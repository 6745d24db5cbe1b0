package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Taobao's item detail and trade apis, on the sellers and items (with their SKUs and stock) of
 * items.json beside this class. mtop.wdetail.getItemDetail (itemNumId): data {item, seller, delivery, promotion,
 * guarantees, trade, sku (when the item has SKUs), props}; an unknown item fails with ERRCODE_QUERY_DETAIL_FAIL.
 * A signed-in buyer (sid) has the delivery addresses and the cart lines of items.json. mtop.trade.queryTradeBuy
 * confirms an item (SKU, quantity, address) with its postage, the order form of items.json (and the item's own
 * virtualInfo) and a new check code for its outOrderId; mtop.trade.createTradeOrder takes that outOrderId with the
 * drawn code, checks the stock again, lowers it and keeps the order. com.taobao.mtop.cart.buildConfirmOrderInfo
 * groups cart lines by seller; com.taobao.mtop.cart.createCartOrder makes one order per seller of that confirmation.
 */
class Trade {

	private final TaobaoServer server;
	private final Map<String, JSONObject> sellers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> addresses = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> cart = new HashMap<String, JSONObject>();
	private final JSONObject form;
	private final JSONArray postage;
	private final Map<String, JSONObject> confirmed = new HashMap<String, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private int serial;

	Trade(TaobaoServer server) throws IOException {
		this.server = server;
		try (InputStream in = Trade.class.getResourceAsStream("items.json")) {
			JSONObject data = JSON.parseObject(new String(TaobaoServer.readAll(in), StandardCharsets.UTF_8));
			for (Object seller : data.getJSONArray("sellers")) {
				sellers.put(((JSONObject) seller).getString("userNumId"), (JSONObject) seller);
			}
			for (Object item : data.getJSONArray("items")) {
				items.put(((JSONObject) item).getString("itemNumId"), (JSONObject) item);
			}
			for (Object address : data.getJSONArray("addresses")) {
				addresses.put(((JSONObject) address).getString("deliverId"), (JSONObject) address);
			}
			for (Object line : data.getJSONArray("cart")) {
				cart.put(((JSONObject) line).getString("cartId"), (JSONObject) line);
			}
			form = data.getJSONObject("form");
			postage = data.getJSONArray("postage");
		}
		server.register("mtop.wdetail.getItemDetail", this::detail);
		server.register("mtop.trade.queryTradeBuy", this::queryTradeBuy);
		server.register("mtop.trade.createTradeOrder", this::createTradeOrder);
		server.register("com.taobao.mtop.cart.buildConfirmOrderInfo", this::buildConfirmOrderInfo);
		server.register("com.taobao.mtop.cart.createCartOrder", this::createCartOrder);
	}

	/** the item, or a failure */
	JSONObject item(String itemNumId) throws TaobaoServer.Fail {
		JSONObject item = itemNumId != null ? items.get(itemNumId) : null;
		if (item == null) {
			throw new TaobaoServer.Fail("ERRCODE_QUERY_DETAIL_FAIL", "宝贝不存在");
		}
		return item;
	}

	/** the stock of the item, or of its SKU */
	synchronized int stock(JSONObject item, String skuId) {
		if (item.containsKey("skus")) {
			for (Object sku : item.getJSONArray("skus")) {
				if (((JSONObject) sku).getString("skuId").equals(skuId)) {
					return ((JSONObject) sku).getIntValue("quantity");
				}
			}
			return 0;
		}
		return item.getIntValue("quantity");
	}

	private synchronized Object detail(TaobaoServer.Request request) throws TaobaoServer.Fail {
		JSONObject found = item(request.get("itemNumId"));
		JSONObject seller = sellers.get(found.getString("sellerId"));
		int quantity = 0;
		if (found.containsKey("skus")) {
			for (Object sku : found.getJSONArray("skus")) {
				quantity += ((JSONObject) sku).getIntValue("quantity");
			}
		} else {
			quantity = found.getIntValue("quantity");
		}
		JSONObject item = new JSONObject(true);
		for (String key : new String[] { "itemNumId", "title", "price", "location" }) {
			item.put(key, found.getString(key));
		}
		// The sold, review and favourite counts and the item status are fixed at "0" for every
		// item in this stub, where the live item detail api reports each item's own figures.
		item.put("totalSoldQuantity", "0");
		item.put("evaluateCount", "0");
		item.put("favcount", "0");
		item.put("itemStatus", "0");
		item.put("quantity", String.valueOf(quantity));
		item.put("sku", found.containsKey("skus") ? "true" : "false");
		item.put("soldout", quantity == 0 ? "true" : "false");
		item.put("stuffStatus", "全新");
		item.put("tag", JSONObject.parseObject("{\"value\":\"0\"}"));
		JSONObject data = new JSONObject(true);
		data.put("item", item);
		JSONObject shown = new JSONObject(true);
		for (String key : new String[] { "userNumId", "nick", "shopTitle", "location", "phone", "goodRatePercentage" }) {
			shown.put(key, seller.getString(key));
		}
		// Certification, seller type and registration date are the same fixed values for every
		// seller in this stub, unlike the live api, which gives each seller's own.
		shown.put("certify", "true");
		shown.put("type", "C");
		shown.put("userRegDate", "2010-01-01");
		shown.put("credit", JSONObject.parseObject("{\"level\":\"" + seller.getString("credit") + "\"}"));
		shown.put("evaluateInfo", new JSONArray());
		data.put("seller", shown);
		data.put("delivery", JSONObject.parseObject("{\"deliveryFeeType\":\"1\",\"title\":\"运费\",\"deliveryFees\":[{\"title\":\"快递 "
				+ found.getString("postFee") + "元\"}]}"));
		data.put("promotion", found.containsKey("promotions") ? found.getJSONArray("promotions") : new JSONArray());
		data.put("guarantees", JSONArray.parseArray("[{\"title\":\"七天退换\",\"icon\":\"\"}]"));
		data.put("trade", JSONObject.parseObject("{\"buySupport\":\"" + (quantity > 0) + "\",\"cartSupport\":\"true\",\"tag\":\"0\"}"));
		if (found.containsKey("skus")) {
			JSONObject sku = new JSONObject(true);
			sku.put("props", found.getJSONArray("props"));
			JSONArray skus = new JSONArray();
			for (Object each : found.getJSONArray("skus")) {
				JSONObject shownSku = new JSONObject(true);
				shownSku.putAll((JSONObject) each);
				shownSku.put("quantity", String.valueOf(stock(found, ((JSONObject) each).getString("skuId"))));
				skus.add(shownSku);
			}
			sku.put("skus", skus);
			data.put("sku", sku);
		}
		return data;
	}

	/** the signed-in buyer's nick */
	private String buyer(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String nick = server.signIn.nick(request.get("sid"));
		if (nick == null) {
			throw new TaobaoServer.Fail("ERR_SID_INVALID", "请重新登录");
		}
		return nick;
	}

	/** the address, the first one when none is named */
	private JSONObject address(String deliverId) throws TaobaoServer.Fail {
		JSONObject address = deliverId == null ? addresses.values().iterator().next() : addresses.get(deliverId);
		if (address == null) {
			throw new TaobaoServer.Fail("ERR_ADDRESS_NOT_EXIST", "收货地址不存在");
		}
		return address;
	}

	/** the SKU of an item that has SKUs (the item itself for one that has none) */
	private JSONObject sku(JSONObject item, String skuId) throws TaobaoServer.Fail {
		if (!item.containsKey("skus")) {
			return item;
		}
		for (Object sku : item.getJSONArray("skus")) {
			if (((JSONObject) sku).getString("skuId").equals(skuId)) {
				return (JSONObject) sku;
			}
		}
		throw new TaobaoServer.Fail("ERR_SKU_NOT_EXIST", "请选择宝贝规格");
	}

	/** the SKU's property values, "颜色:白色" */
	private static String skuDesc(JSONObject item, JSONObject sku) {
		StringBuilder desc = new StringBuilder();
		if (sku != item) {
			for (String valuePath : sku.getString("ppath").split(";")) {
				for (Object prop : item.getJSONArray("props")) {
					for (Object value : ((JSONObject) prop).getJSONArray("values")) {
						if (valuePath.equals(((JSONObject) prop).getString("propId") + ":" + ((JSONObject) value).getString("valueId"))) {
							desc.append(desc.length() > 0 ? ";" : "").append(((JSONObject) prop).getString("propName")).append(":")
									.append(((JSONObject) value).getString("name"));
						}
					}
				}
			}
		}
		return desc.toString();
	}

	/** fails when less than the quantity is in stock; else with take, takes it off */
	private void takeStock(JSONObject item, JSONObject sku, int quantity, boolean take) throws TaobaoServer.Fail {
		if (quantity <= 0 || quantity > sku.getIntValue("quantity")) {
			throw new TaobaoServer.Fail("ERR_QUANTITY_NOT_ENOUGH", item.getString("title") + " 库存不足");
		}
		if (take) {
			sku.put("quantity", sku.getIntValue("quantity") - quantity);
		}
	}

	private static int quantity(String quantity) throws TaobaoServer.Fail {
		try {
			return quantity == null ? 1 : Integer.parseInt(quantity);
		} catch (NumberFormatException e) {
			throw new TaobaoServer.Fail("FAIL_PARAM", "数量不正确");
		}
	}

	/** the item's ways of delivery: {shipping, desc, price} */
	private JSONArray postage(JSONObject item) {
		JSONArray ways = new JSONArray();
		for (Object each : postage) {
			JSONObject way = new JSONObject(true);
			way.put("desc", ((JSONObject) each).getString("desc"));
			way.put("price", String.format("%.2f", item.getDoubleValue("postFee") + ((JSONObject) each).getDoubleValue("extra")));
			way.put("shipping", ((JSONObject) each).getString("shipping"));
			ways.add(way);
		}
		return ways;
	}

	private synchronized Object queryTradeBuy(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String buyer = buyer(request);
		JSONObject item = item(request.get("itemId"));
		JSONObject sku = sku(item, request.get("skuId"));
		int quantity = quantity(request.get("quantity"));
		takeStock(item, sku, quantity, false);
		JSONObject address = address(request.get("address"));
		String outOrderId = "b_" + (++serial);
		JSONObject hidden = new JSONObject(true);
		hidden.put("itemId", item.getString("itemNumId"));
		if (sku != item) {
			hidden.put("skuId", sku.getString("skuId"));
		}
		hidden.put("quantity", String.valueOf(quantity));
		hidden.put("outOrderId", outOrderId);
		confirmed.put(outOrderId, new JSONObject().fluentPut("buyer", buyer).fluentPut("itemId", item.getString("itemNumId")));
		JSONObject itemInfo = new JSONObject(true);
		itemInfo.put("title", item.getString("title"));
		itemInfo.put("price", sku.containsKey("price") ? sku.getString("price") : item.getString("price"));
		itemInfo.put("promPrice", item.containsKey("promotions") ? item.getJSONArray("promotions").getJSONObject(0).getString("price")
				: itemInfo.getString("price"));
		itemInfo.put("quantity", String.valueOf(quantity));
		itemInfo.put("skuDesc", skuDesc(item, sku));
		JSONObject extInfo = new JSONObject(true);
		extInfo.put("checkCode", server.signIn.newCheckCode(outOrderId));
		extInfo.put("ext", form.getJSONArray("ext"));
		JSONObject data = new JSONObject(true);
		data.put("needAddress", "true");
		data.put("hidden", hidden);
		data.put("itemInfo", itemInfo);
		data.put("payInfo", form.getJSONArray("payInfo"));
		data.put("extInfo", extInfo);
		if (item.containsKey("virtualInfo")) {
			data.put("virtualInfo", item.getJSONArray("virtualInfo"));
		}
		data.put("deliverList", JSONArray.parseArray("[{}]"));
		data.getJSONArray("deliverList").getJSONObject(0).fluentPut("address", address).put("postage", postage(item));
		return data;
	}

	private synchronized Object createTradeOrder(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String buyer = buyer(request);
		String outOrderId = request.get("outOrderId");
		JSONObject query = outOrderId != null ? confirmed.get(outOrderId) : null;
		if (query == null || !buyer.equals(query.getString("buyer")) || !query.getString("itemId").equals(request.get("itemId"))) {
			throw new TaobaoServer.Fail("ERR_OUT_ORDER_ID", "订单已失效，请重新确认");
		}
		if (!server.signIn.checkCodeGiven(outOrderId, request.get("checkCode"))) {
			throw new TaobaoServer.Fail("ERR_CHECKCODE", "校验码错误，请重新输入");
		}
		JSONObject item = item(request.get("itemId"));
		JSONObject sku = sku(item, request.get("skuId"));
		JSONObject address = address(request.get("addressId"));
		takeStock(item, sku, quantity(request.get("quantity")), true);
		confirmed.remove(outOrderId);
		JSONObject order = new JSONObject(true);
		order.putAll(request.data);
		order.remove("sid");
		order.remove("checkCode");
		order.put("addressId", address.getString("deliverId"));
		order.put("buyer", buyer);
		order.put("sellerId", item.getString("sellerId"));
		JSONObject data = order(order);
		data.put("secrityPay", request.get("securityPay") != null ? "true" : "false");
		return data;
	}

	/** keeps the order: its buyerNumId, bizOrderId and alipayOrderId */
	private JSONObject order(JSONObject order) {
		order.put("bizOrderId", String.valueOf(60000000 + orders.size() + 1));
		orders.add(order);
		JSONObject data = new JSONObject(true);
		data.put("buyerNumId", SignIn.userId(order.getString("buyer")));
		data.put("bizOrderId", order.getString("bizOrderId"));
		data.put("alipayOrderId", "2012" + order.getString("bizOrderId"));
		return data;
	}

	synchronized List<JSONObject> orders() {
		return new ArrayList<JSONObject>(orders);
	}

	private synchronized Object buildConfirmOrderInfo(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String buyer = buyer(request);
		String cartIds = request.get("cartIds");
		Map<String, JSONObject> parts = new LinkedHashMap<String, JSONObject>();
		for (String cartId : (cartIds != null ? cartIds : "").split(",")) {
			JSONObject line = cart.get(cartId);
			if (line == null) {
				throw new TaobaoServer.Fail("ERR_CART_NOT_EXIST", "购物车中没有这件宝贝");
			}
			JSONObject item = item(line.getString("itemId"));
			JSONObject sku = sku(item, line.getString("skuId"));
			takeStock(item, sku, line.getIntValue("quantity"), false);
			String sellerId = item.getString("sellerId");
			JSONObject part = parts.get(sellerId);
			if (part == null) {
				part = JSONObject.parseObject("{\"cartConfig\":{},\"cartOrderLevelPart\":{\"cartOrderDisplayPart\":{\"orderPromDesc\":\"\"},"
						+ "\"cartOrderHiddenData\":{\"attributes\":{}}},\"cartOrderPostPart\":{\"orderPostInfoPart\":{},"
						+ "\"orderPostInfoPartList\":[]},\"cartItemManifestPartList\":[],\"total\":0,\"postFee\":0}");
				part.getJSONObject("cartConfig").fluentPut("id", sellerId).fluentPut("name", sellers.get(sellerId).getString("shopTitle"))
						.put("type", "C");
				parts.put(sellerId, part);
			}
			String price = sku.containsKey("price") ? sku.getString("price") : item.getString("price");
			part.put("total", part.getDoubleValue("total") + Double.parseDouble(price) * line.getIntValue("quantity"));
			part.put("postFee", Math.max(part.getDoubleValue("postFee"), item.getDoubleValue("postFee")));
			JSONObject shown = new JSONObject(true);
			shown.put("cartItemDisplayPart", new JSONObject(true).fluentPut("title", item.getString("title")).fluentPut("promPrice", price)
					.fluentPut("quantity", line.getString("quantity")).fluentPut("skuInfo", skuDesc(item, sku)));
			shown.put("cartItemHiddenData", new JSONObject().fluentPut("attributes",
					new JSONObject().fluentPut(cartId + "|quantity", line.getString("quantity"))));
			shown.put("cartItemHiddenPart", new JSONObject(true).fluentPut("cartId", cartId).fluentPut("itemId", item.getString("itemNumId"))
					.fluentPut("skuId", sku != item ? sku.getString("skuId") : null).fluentPut("oldPrice", price));
			part.getJSONArray("cartItemManifestPartList").add(shown);
		}
		String orderInfoString = "confirm_" + (++serial);
		JSONObject confirmation = new JSONObject(true).fluentPut("buyer", buyer).fluentPut("cartIds", cartIds);
		String mode = postage.getJSONObject(0).getString("shipping");
		for (JSONObject part : parts.values()) {
			String sellerId = part.getJSONObject("cartConfig").getString("id");
			double postFee = part.getDoubleValue("postFee");
			part.remove("postFee");
			JSONObject item = new JSONObject().fluentPut("postFee", postFee);
			for (Object way : postage(item)) {
				part.getJSONObject("cartOrderPostPart").getJSONArray("orderPostInfoPartList").add(new JSONObject(true)
						.fluentPut("mode", ((JSONObject) way).getString("shipping")).fluentPut("name", ((JSONObject) way).getString("desc"))
						.fluentPut("postFee", ((JSONObject) way).getString("price")));
			}
			part.getJSONObject("cartOrderPostPart").getJSONObject("orderPostInfoPart").put("mode", mode);
			JSONObject level = part.getJSONObject("cartOrderLevelPart");
			level.getJSONObject("cartOrderDisplayPart").put("orderTotalPrice", String.format("%.2f", part.getDoubleValue("total") + postFee));
			part.remove("total");
			String seq = String.valueOf(++serial);
			level.getJSONObject("cartOrderHiddenData").getJSONObject("attributes").fluentPut(sellerId + ":" + mode + "|post", mode)
					.put(sellerId + ":" + mode + "|seq", seq);
			confirmation.put(sellerId, seq);
		}
		confirmed.put(orderInfoString, confirmation);
		JSONObject info = new JSONObject(true);
		info.put("addressPart", address(request.get("addressId")));
		info.put("cartOrderManifestPartList", new JSONArray(new ArrayList<Object>(parts.values())));
		info.put("manifestPart", JSONObject.parseObject("{\"cartAllOrderHiddenPart\":{\"tmallPoint\":\"0\"}}").fluentPut("cartAllOrderHiddenData",
				new JSONObject().fluentPut("attributes", new JSONObject().fluentPut("cartIds", cartIds).fluentPut("orderInfoString", orderInfoString))));
		return new JSONObject().fluentPut("confirmOrderInfo", info);
	}

	private synchronized Object createCartOrder(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String buyer = buyer(request);
		JSONObject confirmation = confirmed.get(String.valueOf(request.get("orderInfoString")));
		if (confirmation == null || !buyer.equals(confirmation.getString("buyer"))
				|| !confirmation.getString("cartIds").equals(request.get("cartIds"))) {
			throw new TaobaoServer.Fail("ERR_ORDER_INFO", "订单已失效，请重新确认");
		}
		JSONObject address = address(request.get("addressId"));
		String mode = postage.getJSONObject(0).getString("shipping");
		Map<String, JSONObject> bySeller = new LinkedHashMap<String, JSONObject>();
		for (String key : confirmation.keySet()) {
			if (!key.equals("buyer") && !key.equals("cartIds")) {
				String post = request.get(key + ":" + mode + "|post");
				boolean known = false;
				for (Object way : postage) {
					known |= ((JSONObject) way).getString("shipping").equals(post);
				}
				if (!confirmation.getString(key).equals(request.get(key + ":" + mode + "|seq")) || !known) {
					throw new TaobaoServer.Fail("FAIL_PARAM", "订单信息不完整");
				}
				bySeller.put(key, new JSONObject(true).fluentPut("buyer", buyer).fluentPut("sellerId", key).fluentPut("addressId",
						address.getString("deliverId")).fluentPut("shipping", post).fluentPut("anony", request.get(key + ":" + mode + "|anony"))
						.fluentPut("lines", new JSONArray()));
			}
		}
		for (int take = 0; take < 2; take++) {
			for (String cartId : confirmation.getString("cartIds").split(",")) {
				JSONObject item = item(cart.get(cartId).getString("itemId"));
				JSONObject sku = sku(item, cart.get(cartId).getString("skuId"));
				int quantity = quantity(request.get(cartId + "|quantity"));
				takeStock(item, sku, quantity, take == 1);
				if (take == 1) {
					bySeller.get(item.getString("sellerId")).getJSONArray("lines").add(new JSONObject(true)
							.fluentPut("itemId", item.getString("itemNumId")).fluentPut("skuId", cart.get(cartId).getString("skuId"))
							.fluentPut("quantity", String.valueOf(quantity)));
				}
			}
		}
		confirmed.remove(request.get("orderInfoString"));
		StringBuilder bizOrderIds = new StringBuilder();
		StringBuilder alipayOrderIds = new StringBuilder();
		for (JSONObject order : bySeller.values()) {
			JSONObject ids = order(order);
			bizOrderIds.append(bizOrderIds.length() > 0 ? "," : "").append(ids.getString("bizOrderId"));
			alipayOrderIds.append(alipayOrderIds.length() > 0 ? "," : "").append(ids.getString("alipayOrderId"));
		}
		return new JSONObject().fluentPut("orderIds", new JSONObject().fluentPut("bizOrderIds", bizOrderIds.toString())
				.fluentPut("alipayOrderIds", alipayOrderIds.toString()));
	}
}
