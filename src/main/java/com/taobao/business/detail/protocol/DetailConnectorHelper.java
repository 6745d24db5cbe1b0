/*
 * Builds the request URL for the mtop.wdetail.getItemDetail API and turns the raw reply into a
 * DetailDataObject. The constructor stores the item id and optional session id, and getApiUrl
 * reads them to assemble the query. syncPaser decodes the bytes as UTF-8 and lets ApiResponse
 * split out success, errCode and the data object. It then fills one section of the result for each
 * known key present in that data. A failed response, or any exception while parsing, leaves
 * errorCode at 1, and the method still returns the object.
 */
package com.taobao.business.detail.protocol;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.common.Constants;
import com.taobao.business.detail.dataobject.Delivery;
import com.taobao.business.detail.dataobject.DetailDataObject;
import com.taobao.business.detail.dataobject.Evaluate;
import com.taobao.business.detail.dataobject.EvaluateItem;
import com.taobao.business.detail.dataobject.GuaranteeItem;
import com.taobao.business.detail.dataobject.Guarantees;
import com.taobao.business.detail.dataobject.Item;
import com.taobao.business.detail.dataobject.JhsItemInfo;
import com.taobao.business.detail.dataobject.PromotionItem;
import com.taobao.business.detail.dataobject.PromotionItemExt;
import com.taobao.business.detail.dataobject.Promotions;
import com.taobao.business.detail.dataobject.PropItem;
import com.taobao.business.detail.dataobject.PropValues;
import com.taobao.business.detail.dataobject.Seller;
import com.taobao.business.detail.dataobject.Sku;
import com.taobao.business.detail.dataobject.SkuItem;
import com.taobao.business.detail.dataobject.Trade;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailConnectorHelper implements ConnectorHelper {

	// ------------------------------------------------------------------------------
	// member variable
	// ------------------------------------------------------------------------------
	public static String baseurl = Constants.Api3BaseUrl;

	/**
	 * Initialised to the empty string but replaced by whatever the constructor receives, which may
	 * be null.
	 */
	private String itemid = "";
	private String sid = "";

	/**
	 * Only stores the two values; nothing is checked or sent until getApiUrl is called.
	 */
	public DetailConnectorHelper(String id, String loginid) {
		itemid = id;
		sid = loginid;
	}

	@Override
	public String getApiUrl() {
		// Name and version go in as plain params, while sid and itemNumId go in through
		// addDataParam, so the two groups are added by different calls on the request.
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", "mtop.wdetail.getItemDetail");
		request.addParams("v", "2.0");

		// 用户信
		if (sid != null && sid.length() > 0) {
			// Null or empty sid skips this step, so an anonymous request simply carries no sid
			// entry rather than an empty one.
			request.addDataParam("sid", sid);
		}

		// commodityId
		request.addDataParam("itemNumId", itemid);

		// the request url carries the session id, so only the item id is logged
		TaoLog.Logd("Taobao", "detailurl itemNumId:" + itemid);
		// The URL is built against baseurl as it stands at this moment, not as it stood when the
		// helper was constructed.
		return request.buildUrl(baseurl);
	}

	/**
	 * Returns the same DetailDataObject in every path, never null; callers must check errorCode,
	 * which is 0 only when the reply succeeded and no section threw while parsing.
	 */
	@Override
	public Object syncPaser(byte[] data) {
		// Created before the try so the catch can still mark it and return it, even when decoding
		// or parsing fails part way.
		DetailDataObject detail = new DetailDataObject();

		// Every getString and getJSONObject below throws JSONException when its key is missing, so
		// a required field absent in any section lands in the catch with the earlier sections
		// already filled.
		try {
			ApiResponse resp = new ApiResponse();
			// The checked UnsupportedEncodingException from this constructor, and a
			// NullPointerException from a null array, are both handled by the catch below.
			String message = new String(data, "UTF-8");
			
			TaoLog.Logd("Taobao", "detailurl-resp:" + message);
			resp.parseResult(message);
			// On success errorCode and errStr are reset here, so a later exception overwrites only
			// errorCode and leaves errStr null.
			if (resp.success) {
				detail.errorCode = 0;
				detail.errStr = null;
				
				// 商品数据
				if (resp.data.has("item")) {
					detail.item = new Item();

					JSONObject itemjson = resp.data.getJSONObject("item");

					// Every item field is copied as a string and each of these keys is required; a
					// missing one aborts the rest of parsing.
					detail.item.itemNumId = itemjson.getString("itemNumId");
					detail.item.title = itemjson.getString("title");
					detail.item.totalSoldQuantity = itemjson.getString("totalSoldQuantity");
					detail.item.price = itemjson.getString("price");
					detail.item.evaluateCount = itemjson.getString("evaluateCount");
					detail.item.favcount = itemjson.getString("favcount");
					detail.item.itemStatus = itemjson.getString("itemStatus");
					detail.item.location = itemjson.getString("location");
					detail.item.quantity = itemjson.getString("quantity");
					detail.item.sku = itemjson.getString("sku");
					detail.item.soldout = itemjson.getString("soldout");
					detail.item.stuffStatus = itemjson.getString("stuffStatus");

					if (itemjson.has("picsPath")) {
						JSONArray picary = itemjson.getJSONArray("picsPath");
						// An empty picsPath array leaves picsPath unset rather than holding a
						// zero-length array.
						if (picary.length() > 0) {
							String[] pics = new String[picary.length()];
							for (int i = 0; i < picary.length(); i++)
								pics[i] = picary.getString(i);
							detail.item.picsPath = pics;
						}
					}

					// tag is required whenever item is present, while its params object is
					// optional and kept as JSON text via toString.
					JSONObject tagtag = itemjson.getJSONObject("tag");
					detail.item.tag_value = tagtag.getString("value");
					if (tagtag.has("params"))
						detail.item.tag_params = tagtag.getJSONObject("params").toString();
					
					TaoLog.Logd("Taobao", "detailurl-resp parse Item ok");
				}

				// 卖家数据
				if (resp.data.has("seller")) {
					detail.seller = new Seller();

					JSONObject sellerjson = resp.data.getJSONObject("seller");

					// optString yields an empty string for a missing key, so these two phone
					// fields never throw, unlike the getString calls after them.
					detail.seller.tollFreeNumber = sellerjson.optString("tollFreeNumber");
					detail.seller.tollFreeSubNumber = sellerjson.optString("tollFreeSubNumber");					
					detail.seller.certify = sellerjson.getString("certify");
					detail.seller.goodRatePercentage = sellerjson.getString("goodRatePercentage");
					if (sellerjson.has("location"))
						detail.seller.location = sellerjson.getString("location");
					if (sellerjson.has("mobile"))
						detail.seller.mobile = sellerjson.getString("mobile");
					if (sellerjson.has("phone"))
						detail.seller.phone = sellerjson.getString("phone");
					detail.seller.nick = sellerjson.getString("nick");
					detail.seller.type = sellerjson.getString("type");
					detail.seller.userNumId = sellerjson.getString("userNumId");
					detail.seller.userRegDate = sellerjson.getString("userRegDate");
					if (sellerjson.has("shopTitle"))
						detail.seller.shopTitle = sellerjson.getString("shopTitle");

					// credit and evaluateInfo are both required whenever seller is present.
					JSONObject creditjson = sellerjson.getJSONObject("credit");
					detail.seller.credit_level = creditjson.getString("level");

					JSONArray evarry = sellerjson.getJSONArray("evaluateInfo");
					// Evaluate is created only for a non-empty array; entries are sorted into
					// attitude, speed or match by a substring of their title, entries matching
					// none are dropped, and a later match overwrites an earlier one in the same
					// slot.
					if (evarry.length() > 0) {
						detail.seller.evaluate = new Evaluate();
						for (int i = 0; i < evarry.length(); i++) {
							JSONObject ev = evarry.getJSONObject(i);
							String title = ev.getString("title");
							// The checks run in this order, so a title holding more than one of
							// the substrings is assigned to the first that matches.
							if (title.contains("态度")) {
								detail.seller.evaluate.attitude = new EvaluateItem();
								detail.seller.evaluate.attitude.title = title;
								detail.seller.evaluate.attitude.evaluatorCount = ev
										.getString("evaluatorCount");
								if (ev.has("highGap"))
									detail.seller.evaluate.attitude.highGap = ev.getString("highGap");
								if (ev.has("score"))
									detail.seller.evaluate.attitude.score = ev.getString("score");
							} else if (title.contains("发货")) {
								detail.seller.evaluate.speed = new EvaluateItem();
								detail.seller.evaluate.speed.title = title;
								detail.seller.evaluate.speed.evaluatorCount = ev
										.getString("evaluatorCount");
								if (ev.has("highGap"))
									detail.seller.evaluate.speed.highGap = ev.getString("highGap");
								if (ev.has("score"))
									detail.seller.evaluate.speed.score = ev.getString("score");
							} else if (title.contains("相符")) {
								detail.seller.evaluate.match = new EvaluateItem();
								detail.seller.evaluate.match.title = title;
								detail.seller.evaluate.match.evaluatorCount = ev
										.getString("evaluatorCount");
								if (ev.has("highGap"))
									detail.seller.evaluate.match.highGap = ev.getString("highGap");
								if (ev.has("score"))
									detail.seller.evaluate.match.score = ev.getString("score");
							}
						}
					}
					
					TaoLog.Logd("Taobao", "detailurl-resp parse seller ok");
				}

				// 配送信息
				if (resp.data.has("delivery")) {
					// deliveryFeeType and title are required; destination and deliveryFees are
					// optional.
					detail.delivery = new Delivery();
					JSONObject deliveryjson = resp.data.getJSONObject("delivery");
					detail.delivery.deliveryFeeType = deliveryjson.getString("deliveryFeeType");
					detail.delivery.title = deliveryjson.getString("title");
					if (deliveryjson.has("destination"))
						detail.delivery.destination = deliveryjson.getString("destination");

					if (deliveryjson.has("deliveryFees")) {
						JSONArray feearry = deliveryjson.getJSONArray("deliveryFees");
						// Only the title of each fee object is kept, so deliveryFees[i] is the
						// text of the i-th entry, for example two fee objects give a two-element
						// string array.
						if (feearry.length() > 0) {
							detail.delivery.deliveryFees = new String[feearry.length()];
							for (int i = 0; i < feearry.length(); i++) {
								JSONObject fee = feearry.getJSONObject(i);
								detail.delivery.deliveryFees[i] = fee.getString("title");
							}
						}
					}
					
					TaoLog.Logd("Taobao", "detailurl-resp parse delivery ok");
				}

				// 促销
				if (resp.data.has("promotion")) {
					// Promotions is created whenever the key exists, but its promotion array stays
					// unset if the array is empty.
					detail.promotions = new Promotions();
					JSONArray parray = resp.data.getJSONArray("promotion");
					if (parray.length() > 0) {
						detail.promotions.promotion = new PromotionItem[parray.length()];
						for (int i = 0; i < parray.length(); i++) {
							JSONObject p = parray.getJSONObject(i);
							// Each PromotionItem requires description, name and type; price and
							// the ext object are optional.
							detail.promotions.promotion[i] = new PromotionItem();
							detail.promotions.promotion[i].description = p.getString("description");
							detail.promotions.promotion[i].name = p.getString("name");
							detail.promotions.promotion[i].type = p.getString("type");
							if (p.has("price"))
								detail.promotions.promotion[i].price = p.getString("price");
							if (p.has("ext")) {
								// ext fields are copied one by one only when present, so an empty
								// ext object yields a PromotionItemExt with every field unset.
								detail.promotions.promotion[i].ext = new PromotionItemExt();
								JSONObject pext = p.getJSONObject("ext");
								if (pext.has("tjbNeed"))
									detail.promotions.promotion[i].ext.tjbNeed = pext.getString("tjbNeed");
								if (pext.has("limit_count"))
									detail.promotions.promotion[i].ext.limit_count = pext.getString("limit_count");
								if (pext.has("remaining"))
									detail.promotions.promotion[i].ext.remaining = pext.getString("remaining");
								if (pext.has("itemId"))
									detail.promotions.promotion[i].ext.itemId = pext.getString("itemId");
							}
						}
					}
					
					TaoLog.Logd("Taobao", "detailurl-resp parse promotion ok");
				}

				// 保障项目
				if (resp.data.has("guarantees")) {
					// As with promotions, the container exists even for an empty array; each entry
					// must carry both title and icon.
					detail.guarantees = new Guarantees();

					JSONArray garray = resp.data.getJSONArray("guarantees");
					if (garray.length() > 0) {
						detail.guarantees.guarantee = new GuaranteeItem[garray.length()];
						for (int i = 0; i < garray.length(); i++) {
							JSONObject g = garray.getJSONObject(i);
							detail.guarantees.guarantee[i] = new GuaranteeItem();
							detail.guarantees.guarantee[i].title = g.getString("title");
							detail.guarantees.guarantee[i].icon = g.getString("icon");
						}
					}
					
					TaoLog.Logd("Taobao", "detailurl-resp parse guarantee ok");
				}

				// 交易
				if (resp.data.has("trade")) {
					detail.trade = new Trade();
					JSONObject tr = resp.data.getJSONObject("trade");
					// buySupport, cartSupport and tag are required whenever trade is present; url
					// may be absent.
					detail.trade.buySupport = tr.getString("buySupport");
					detail.trade.cartSupport = tr.getString("cartSupport");
					detail.trade.tag = tr.getString("tag");
					if (tr.has("url"))
						detail.trade.url = tr.getString("url");
					
					TaoLog.Logd("Taobao", "detailurl-resp parse trade ok");
				}

				// sku 信息
				if (resp.data.has("sku")) {
					// props and skus are both required arrays inside sku; an empty one leaves the
					// matching field unset.
					detail.sku = new Sku();

					JSONObject sk = resp.data.getJSONObject("sku");

					JSONArray propary = sk.getJSONArray("props");
					if (propary.length() > 0) {
						// Each property holds a nested values array parsed into PropValues, with
						// imgUrl and valueAlias optional per value.
						detail.sku.props = new PropItem[propary.length()];
						for (int i = 0; i < propary.length(); i++) {
							JSONObject p = propary.getJSONObject(i);
							detail.sku.props[i] = new PropItem();
							detail.sku.props[i].propId = p.getString("propId");
							detail.sku.props[i].propName = p.getString("propName");

							JSONArray pvary = p.getJSONArray("values");
							if (pvary.length() > 0) {
								detail.sku.props[i].values = new PropValues[pvary.length()];
								for (int j = 0; j < pvary.length(); j++) {
									JSONObject pn = pvary.getJSONObject(j);
									detail.sku.props[i].values[j] = new PropValues();
									detail.sku.props[i].values[j].name = pn.getString("name");
									detail.sku.props[i].values[j].valueId = pn.getString("valueId");
									if (pn.has("imgUrl"))
										detail.sku.props[i].values[j].imgUrl = pn.getString("imgUrl");
									if (pn.has("valueAlias"))
										detail.sku.props[i].values[j].valueAlias = pn
												.getString("valueAlias");
								}
							}
						}
					}

					JSONArray skusary = sk.getJSONArray("skus");
					if (skusary.length() > 0) {
						// ppath, price, quantity and skuId are all required for every SKU entry.
						detail.sku.skus = new SkuItem[skusary.length()];
						for (int i = 0; i < skusary.length(); i++) {
							JSONObject s = skusary.getJSONObject(i);
							detail.sku.skus[i] = new SkuItem();
							detail.sku.skus[i].ppath = s.getString("ppath");
							detail.sku.skus[i].price = s.getString("price");
							detail.sku.skus[i].quantity = s.getString("quantity");

							detail.sku.skus[i].skuId = s.getString("skuId");
						}
					}
					
					TaoLog.Logd("Taobao", "detailurl-resp parse sku ok");
				}

				// 聚惠
				if (resp.data.has("jhsItemInfo")) {
					detail.jhsiteminfo = new JhsItemInfo();

					JSONObject jhs = resp.data.getJSONObject("jhsItemInfo");
					// activityPrice, discount, groupId, both online times, jhsItemStatus and
					// payPostage are required; soldCount and limitNum are optional.
					detail.jhsiteminfo.activityPrice = jhs.getString("activityPrice");
					detail.jhsiteminfo.discount = jhs.getString("discount");
					detail.jhsiteminfo.groupId = jhs.getString("groupId");
					if (jhs.has("soldCount"))
						detail.jhsiteminfo.soldCount = jhs.getString("soldCount");
					if (jhs.has("limitNum"))
						detail.jhsiteminfo.limitNum = jhs.getString("limitNum");
					detail.jhsiteminfo.onlineStartTime = jhs.getString("onlineStartTime");
					detail.jhsiteminfo.onlineEndTime = jhs.getString("onlineEndTime");
					detail.jhsiteminfo.jhsItemStatus = jhs.getString("jhsItemStatus");
					detail.jhsiteminfo.payPostage = jhs.getString("payPostage");
					
					TaoLog.Logd("Taobao", "detailurl-resp parse jhs ok");
				}

				// 属性
				if (resp.data.has("props")) {
					// Parsed the same way as sku.props but stored on detail.props; this section
					// writes no log line.
					JSONArray propary = resp.data.getJSONArray("props");
					if (propary.length() > 0) {
						detail.props = new PropItem[propary.length()];
						for (int i = 0; i < propary.length(); i++) {
							JSONObject p = propary.getJSONObject(i);
							detail.props[i] = new PropItem();
							detail.props[i].propId = p.getString("propId");
							detail.props[i].propName = p.getString("propName");

							JSONArray pvary = p.getJSONArray("values");
							if (pvary.length() > 0) {
								detail.props[i].values = new PropValues[pvary.length()];
								for (int j = 0; j < pvary.length(); j++) {
									JSONObject pn = pvary.getJSONObject(j);
									detail.props[i].values[j] = new PropValues();
									detail.props[i].values[j].name = pn.getString("name");
									detail.props[i].values[j].valueId = pn.getString("valueId");
									if (pn.has("imgUrl"))
										detail.props[i].values[j].imgUrl = pn.getString("imgUrl");
									if (pn.has("valueAlias"))
										detail.props[i].values[j].valueAlias = pn
												.getString("valueAlias");
								}
							}
						}
					}
				}

			} else {
				// The API reported failure, so no section is parsed and errStr carries the code
				// string from ApiResponse.
				detail.errorCode = 1;
				detail.errStr = resp.errCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// errStr is not touched here, so it keeps whatever value it held when the exception
			// was thrown.
			detail.errorCode = 1;
		}
		// The same instance from the start of the method is returned in all three outcomes,
		// success, reported failure and exception.
		return detail;
	}

}
