/*
 * Turns a confirm-order JSON response into a CartPurchaseData tree. parse reads the
 * confirmOrderInfo object and passes its three sections to parseAddress,
 * parseCartOrderManifestPart and parseManifestPart. Each of these builds new objects and fills
 * only the fields whose keys are present. The helpers declare JSONException instead of handling
 * it, so a missing required value or a wrongly typed one anywhere aborts the whole parse, and
 * parse returns null. All methods are static and keep no state between calls.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartItemManifestPart.CartItemDisplayPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartItemManifestPart.CartItemHiddenData;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartItemManifestPart.CartItemHiddenPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderLevelPart.CartOrderDisplayPart;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderLevelPart.CartOrderHiddenData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartPurchaseDataParser {

	/**
	 * confirmOrderInfo must contain addressPart, cartOrderManifestPartList and manifestPart. If
	 * one is missing or has the wrong type, JSONException is raised, printed and turned into a
	 * null result, so callers must check for null.
	 */
	public static CartPurchaseData parse(JSONObject data) {
		CartPurchaseData purchaseData = null;
		try {
			purchaseData = new CartPurchaseData();
			JSONObject temp = data.getJSONObject(CartPurchaseData.CONFIRMORDERINFO);
			purchaseData.setAddressPart(parseAddress(temp.getJSONObject(CartPurchaseData.ADDRESSPART)));
			purchaseData.setCartOrderManifestPartList(parseCartOrderManifestPart(temp
					.getJSONArray(CartPurchaseData.CART_ORDER_MANIFESTPARTLIST)));
			purchaseData.setManifestPart(parseManifestPart(temp.getJSONObject(CartPurchaseData.MANIFESTPART)));
		} catch (JSONException e) {
			e.printStackTrace();
			// Discards the partly filled object, so a caller never gets some sections set and
			// others missing.
			purchaseData = null;
		}

		return purchaseData;
	}

	/**
	 * Copies each address key that is present into a new DeliveryInfo. For an absent key the
	 * setter is not called, so that field keeps whatever DeliveryInfo starts with.
	 */
	private static DeliveryInfo parseAddress(JSONObject data) throws JSONException {
		DeliveryInfo info = new DeliveryInfo();
		if (data.has("addressDetail")) {
			info.setAddressDetail(data.getString("addressDetail"));
		}
		if (data.has("area")) {
			info.setArea(data.getString("area"));
		}
		if (data.has("city")) {
			info.setCity(data.getString("city"));
		}
		if (data.has("deliverId")) {
			info.setDeliverId(data.getString("deliverId"));
		}
		if (data.has("divisionCode")) {
			info.setDivisionCode(data.getString("divisionCode"));
		}
		if (data.has("fullName")) {
			info.setFullName(data.getString("fullName"));
		}
		if (data.has("mobile")) {
			info.setMobile(data.getString("mobile"));
		}
		if (data.has("post")) {
			info.setPost(data.getString("post"));
		}
		if (data.has("province")) {
			info.setProvince(data.getString("province"));
		}
		if (data.has("status")) {
			info.setStatus(data.getString("status"));
		}
		return info;
	}

	/**
	 * Builds one CartOrderManifestPart per array element, in the same order, so part[x] matches
	 * element x; an empty array gives a zero-length result. Within each order the cartConfig,
	 * level, post and item sections are optional. Once a section key exists, its value must have
	 * the expected type, or JSONException aborts the whole parse.
	 */
	private static CartOrderManifestPart[] parseCartOrderManifestPart(JSONArray data) throws JSONException {
		CartOrderManifestPart[] part = new CartOrderManifestPart[data.length()];
		for (int x = 0; x < data.length(); x++) {
			CartOrderManifestPart cartOrderManifestPart = new CartOrderManifestPart();
			JSONObject temp = data.getJSONObject(x);
			if (temp.has(CartOrderManifestPart.CARTCONFIG)) {
				CartConfig config = new CartConfig();
				JSONObject configJSON = temp.getJSONObject(CartOrderManifestPart.CARTCONFIG);
				if (configJSON.has("id")) {
					config.setId(configJSON.getString("id"));
				}
				if (configJSON.has("name")) {
					config.setName(configJSON.getString("name"));
				}
				if (configJSON.has("type")) {
					config.setType(configJSON.getString("type"));
				}
				cartOrderManifestPart.setCartconfig(config);
			}
			if (temp.has(CartOrderManifestPart.CART_ORDER_LEVEL_PART)) {
				CartOrderLevelPart cp = new CartOrderLevelPart();
				JSONObject cpJSON = temp.getJSONObject(CartOrderManifestPart.CART_ORDER_LEVEL_PART);
				if (cpJSON.has(CartOrderLevelPart.CART_ORDER_DISPLAYPART)) {
					CartOrderDisplayPart dp = new CartOrderDisplayPart();
					JSONObject dpJSON = cpJSON.getJSONObject(CartOrderLevelPart.CART_ORDER_DISPLAYPART);
					if (dpJSON.has(CartOrderLevelPart.CartOrderDisplayPart.ORDER_PROM_DESC)) {
						dp.orderPromDesc = dpJSON.getString(CartOrderLevelPart.CartOrderDisplayPart.ORDER_PROM_DESC);
					}
					if (dpJSON.has(CartOrderLevelPart.CartOrderDisplayPart.ORDER_TOTAL_PRICE)) {
						dp.orderTotalPrice = dpJSON
								.getString(CartOrderLevelPart.CartOrderDisplayPart.ORDER_TOTAL_PRICE);
					}
					cp.setCartOrderDisplayPart(dp);

				}
				if (cpJSON.has(CartOrderLevelPart.CART_ORDER_HIDDENDATA)) {
					CartOrderHiddenData cd = new CartOrderHiddenData();
					JSONObject cdJSON = cpJSON.getJSONObject(CartOrderLevelPart.CART_ORDER_HIDDENDATA);
					// Hidden data is attached to the level part only when attributes is present; a
					// cartOrderHiddenData object without it is dropped.
					if (cdJSON.has("attributes")) {
						JSONObject mapJ = cdJSON.getJSONObject("attributes");
						// names() returns null for an object with no keys, so an empty array is
						// used and the loop body never runs.
						JSONArray array = mapJ.names() != null ? mapJ.names() : new JSONArray();
						for (int n = 0; n < array.length(); n++) {
							String key = array.getString(n);
							// Keys are routed by substring, with post checked first, so a key
							// containing both post and seq goes to post. When several keys match,
							// the last one read wins, and org.json does not fix the order of
							// names().
							if (key.contains(CartOrderHiddenData.POST)) {
								cd.setPost(mapJ.getString(key));
							} else if (key.contains(CartOrderHiddenData.SEQ)) {
								// Values for seq and for dynamic keys are cast to String, so they
								// must be JSON strings; post is read with getString instead.
								cd.setSeq((String) mapJ.get(key));
							} else {
								if (cd.getDynamicHidden() == null) {
									Map<String, String> map = new HashMap<String, String>();
									cd.setDynamicHidden(map);
								}
								cd.getDynamicHidden().put(key, (String) mapJ.get(key));
							}
						}
						cp.setCartOrderHiddenData(cd);
					}
				}
				cartOrderManifestPart.setCartOrderLevelPart(cp);
			}
			if (temp.has(CartOrderManifestPart.CART_ORDER_POST_PART)) {
				CartOrderPostPart cp = new CartOrderPostPart();
				JSONObject cpJSON = temp.getJSONObject(CartOrderManifestPart.CART_ORDER_POST_PART);
				// Mode of the default delivery option. It stays empty when orderPostInfoPart is
				// absent, and then only an entry whose mode is also empty could match.
				String defaultPostMOde = "";
				if (cpJSON.has(CartOrderPostPart.ORDER_POST_INFOPART)) {
					defaultPostMOde = cpJSON.getJSONObject(CartOrderPostPart.ORDER_POST_INFOPART).getString(
							"mode");
				}
				if (cpJSON.has(CartOrderPostPart.ORDER_POST_INFOPART_LIST)) {
					JSONArray postArray = cpJSON.getJSONArray(CartOrderPostPart.ORDER_POST_INFOPART_LIST);
					int length = postArray.length();
					PostInfo[] infoArray = new PostInfo[length];
					for (int i = 0; i < length; i++) {
						PostInfo itemInfo = new PostInfo();
						// Each option must have mode, name and postFee, or getString throws and
						// the whole parse fails.
						itemInfo.setMode(postArray.getJSONObject(i).getString("mode"));
						itemInfo.setName(postArray.getJSONObject(i).getString("name"));
						itemInfo.setPostFee(postArray.getJSONObject(i).getString("postFee"));
						infoArray[i] = itemInfo;
						// Example: modes [express, ems] with default ems set both indexes to 1.
						// With several matches the last one wins; with no match both keep 0.
						if (itemInfo.getMode().equals(defaultPostMOde)) {
							cp.setdefaultPostIndex(i);
							cp.setCurrentPostIndex(i);
						}
					}
					cp.setOrderPostInfoPartList(infoArray);

				}
				// The post part is attached even without orderPostInfoPartList; in that case its
				// list is null and both indexes are 0.
				cartOrderManifestPart.setCartOrderPostPart(cp);
			}
			if (temp.has(CartOrderManifestPart.CART_ITEM_MANIFEST_PARTLIST)) {
				JSONArray array = temp.getJSONArray(CartOrderManifestPart.CART_ITEM_MANIFEST_PARTLIST);
				int length = array.length();
				CartItemManifestPart[] partArray = new CartItemManifestPart[length];
				for (int y = 0; y < length; y++) {
					JSONObject object = array.getJSONObject(y);
					CartItemManifestPart cpItem = new CartItemManifestPart();
					if (object.has(CartItemManifestPart.CART_ITEM_DISPLAYPART)) {
						CartItemDisplayPart dspPart = new CartItemDisplayPart();
						JSONObject dspJson = object.getJSONObject(CartItemManifestPart.CART_ITEM_DISPLAYPART);
						if (dspJson.has(CartItemDisplayPart.PIC)) {
							dspPart.pic = dspJson.getString(CartItemDisplayPart.PIC);
						}
						if (dspJson.has(CartItemDisplayPart.PROMPRICE)) {
							dspPart.promPrice = dspJson.getString(CartItemDisplayPart.PROMPRICE);

						}
						if (dspJson.has(CartItemDisplayPart.QUANTITY)) {
							dspPart.quantity = dspJson.getString(CartItemDisplayPart.QUANTITY);
						}
						if (dspJson.has(CartItemDisplayPart.SKUINFO)) {
							dspPart.skuInfo = dspJson.getString(CartItemDisplayPart.SKUINFO);
						}
						if (dspJson.has(CartItemDisplayPart.TITLE)) {
							dspPart.title = dspJson.getString(CartItemDisplayPart.TITLE);
						}
						cpItem.setCartItemDisplayPart(dspPart);
					}
					if (object.has(CartItemManifestPart.CART_ITEM_HIDDENDATA)) {
						CartItemHiddenData hiddenData = new CartItemHiddenData();
						JSONObject dspJson = object.getJSONObject(CartItemManifestPart.CART_ITEM_HIDDENDATA);
						// Here attributes is read with no has check, so a cartItemHiddenData
						// object lacking it makes parse return null.
						JSONObject dataMapJSON = dspJson.getJSONObject(CartItemHiddenData.ATTUBUTES);
						JSONArray keyArray = dataMapJSON.names() != null ? dataMapJSON.names() : new JSONArray();
						// A fresh map is created for each item, so no two items share an attribute
						// map.
						Map<String, String> map = new HashMap<String, String>();
						for (int index = 0; index < keyArray.length(); index++) {
							String key = keyArray.getString(index);
							map.put(key, dataMapJSON.getString(key));
						}
						hiddenData.dataMap = map;
						cpItem.setCartItemHiddenData(hiddenData);
					}
					if (object.has(CartItemManifestPart.CART_ITEM_HIDDENPART)) {
						CartItemHiddenPart hp = new CartItemHiddenPart();
						JSONObject hpJSON = object.getJSONObject(CartItemManifestPart.CART_ITEM_HIDDENPART);
						if (hpJSON.has(CartItemHiddenPart.CARTID)) {
							hp.cartId = hpJSON.getString(CartItemHiddenPart.CARTID);
						}
						if (hpJSON.has(CartItemHiddenPart.ITEMID)) {
							hp.itemId = hpJSON.getString(CartItemHiddenPart.ITEMID);
						}
						if (hpJSON.has(CartItemHiddenPart.OLDPRICE)) {
							hp.oldPrice = hpJSON.getString(CartItemHiddenPart.OLDPRICE);
						}
						if (hpJSON.has(CartItemHiddenPart.SKUID)) {
							hp.skuId = hpJSON.getString(CartItemHiddenPart.SKUID);
						}
						cpItem.setCartItemHiddenPart(hp);
					}
					// Each slot is filled even when the item object has none of the three known
					// sections; such an item has all its parts null.
					partArray[y] = cpItem;
				}
				cartOrderManifestPart.setCartItemManifestPartList(partArray);
			}
			part[x] = cartOrderManifestPart;
		}
		return part;
	}

	/**
	 * Reads the two all-orders sections, both of which are optional.
	 */
	private static ManifestPart parseManifestPart(JSONObject data) throws JSONException {

		ManifestPart info = new ManifestPart();
		if (data.has(ManifestPart.CARTALL_ORDER_HIDDENDATA)) {
			JSONObject temp = data.getJSONObject(ManifestPart.CARTALL_ORDER_HIDDENDATA);
			if (temp.has(CartAllOrderHiddenData.ATTIBUTES)) {
				JSONObject attibutes = temp.getJSONObject(CartAllOrderHiddenData.ATTIBUTES);
				CartAllOrderHiddenData hiddenData = new CartAllOrderHiddenData();
				if (attibutes.has(CartAllOrderHiddenData.CARTIDS)) {
					hiddenData.setCartIds(attibutes.getString(CartAllOrderHiddenData.CARTIDS));
				}
				if (attibutes.has(CartAllOrderHiddenData.ORDER_INFO_STRING)) {
					hiddenData.setOrderInfoString(attibutes.getString(CartAllOrderHiddenData.ORDER_INFO_STRING));
				}
				// This object is created only inside the attributes branch. Hidden data without
				// attributes leaves getCartAllOrderHiddenData null. Attributes with neither key
				// still yields an object with both strings null.
				info.setCartAllOrderHiddenData(hiddenData);
			}
		}
		if (data.has(ManifestPart.CARTALL_ORDER_HIDDENPART)) {
			CartAllOrderHiddenPart hiddenPart = new CartAllOrderHiddenPart();
			JSONObject temp = data.getJSONObject(ManifestPart.CARTALL_ORDER_HIDDENPART);
			if (temp.has(CartAllOrderHiddenPart.TMALLPOINT)) {
				hiddenPart.setTmallPoint(temp.getString(CartAllOrderHiddenPart.TMALLPOINT));
				// Attached only when tmallPoint exists, so a cartAllOrderHiddenPart object without
				// that key leaves getCartAllOrderHiddenPart null.
				info.setCartAllOrderHiddenPart(hiddenPart);
			}
		}
		return info;
	}

}
