package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Taobao's item detail and trade apis, on the sellers and items (with their SKUs and stock) of
 * items.json beside this class. mtop.wdetail.getItemDetail (itemNumId): data {item, seller, delivery, promotion,
 * guarantees, trade, sku (when the item has SKUs), props}; an unknown item fails with ERRCODE_QUERY_DETAIL_FAIL.
 */
class Trade {

	private final Map<String, JSONObject> sellers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();

	Trade(TaobaoServer server) throws IOException {
		try (InputStream in = Trade.class.getResourceAsStream("items.json")) {
			JSONObject data = JSON.parseObject(new String(TaobaoServer.readAll(in), StandardCharsets.UTF_8));
			for (Object seller : data.getJSONArray("sellers")) {
				sellers.put(((JSONObject) seller).getString("userNumId"), (JSONObject) seller);
			}
			for (Object item : data.getJSONArray("items")) {
				items.put(((JSONObject) item).getString("itemNumId"), (JSONObject) item);
			}
		}
		server.register("mtop.wdetail.getItemDetail", this::detail);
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
}
