/*
 * Builds a paged, signed request for the API named by R.string.listcollectpoi and parses the reply
 * into a PageDataObject of CollectedItem rows. getApiUrl turns the page number and page size from
 * the stored Parameter into a start offset. syncPaser fills the total count, status and item
 * array, and formats each distance for display. a() must be called with a Parameter before
 * getApiUrl, or no URL is produced.
 */
package com.taobao.etaoshopping.collectedpoi;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.StringEscapeUtil;
import android.text.TextUtils;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectedPoiConnectorHelper implements DLConnectorHelper {

	private Parameter	param;

	@Override
	public String getApiUrl() {
		// Null result when a() was never called.
		String url = null;

		SignedApiRequest request = new SignedApiRequest();
		if (param != null) {
			Map<String, String> params = param.b();
			request.setParam("api", TaoApplication.resources.getString(R.string.listcollectpoi)); //$NON-NLS-1$
			request.setParam("v", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$

			if (params.containsKey("tuiUserId")) { //$NON-NLS-1$
				request.addParam("tuiUserId", params.get("tuiUserId")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			//检查是否传入了坐标 dist_x、dist_y
			if (params.containsKey("dist_x") && params.containsKey("dist_y")) { //$NON-NLS-1$
				request.addParam("dist_x", params.get("dist_x")); //$NON-NLS-1$ //$NON-NLS-2$
				request.addParam("dist_y", params.get("dist_y")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// page is 1-based and becomes a zero-based start offset: page 3 with n 10 gives s = (3
			// - 1) * 10 = 20. Both keys must be present and numeric, or parseInt throws out of
			// getApiUrl.
			int entryCount = (Integer.parseInt(params.get("page")) - 1) * Integer.parseInt(params.get("n")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			request.addParam("n", params.get("n")); //$NON-NLS-1$ //$NON-NLS-2$
			request.addParam("s", String.valueOf(entryCount)); //$NON-NLS-1$

			url = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] result) {

		PageDataObject pdo = new PageDataObject();
		try {
			ApiResponse rep = new ApiResponse();
			String str = new String(result, "UTF-8"); //$NON-NLS-1$
			// The Java literal is two backslash characters, so every such pair is removed before
			// parsing.
			str = str.replace("\\\\", ""); //$NON-NLS-1$ //$NON-NLS-2$

			// An empty body is reported like a failure: status "-1", no items and a total of 0.
			if (str.length() == 0) {
				pdo.b = "-1"; //$NON-NLS-1$
				pdo.c = rep.errCode;
				pdo.f = null;
				pdo.a = 0;
			} else {
				rep.parseResult(str);
				if (rep.success) {
					pdo.b = "0"; //$NON-NLS-1$
					pdo.c = null;

					JSONObject resultObj = rep.data.getJSONObject("result"); //$NON-NLS-1$
					// totalCount is optional, and when it is absent a keeps its default. The value
					// goes through StringEscapeUtil.a and trim before parseInt, and a non-numeric
					// count throws into the catch.
					if (resultObj.has("totalCount")) {
						String totalnum = StringEscapeUtil.a(resultObj.getString("totalCount")).trim();
						pdo.a = Integer.parseInt(totalnum);
					}

					if (resultObj.getBoolean("success")) {
						if (resultObj.has("resultList")) {
							JSONArray poiArray = resultObj.getJSONArray("resultList"); //$NON-NLS-1$
							// The array is sized from resultList, so the loop fills each index
							// exactly once.
							pdo.f = new ItemDataObject[poiArray.length()];
							for (int pi = 0; pi < poiArray.length(); pi++) {
								CollectedItem poi = new CollectedItem();
								JSONObject objPoi = poiArray.getJSONObject(pi);
								// optString returns an empty string for absent keys, so the plain
								// text fields never throw.
								poi.poiId = objPoi.optString("poiId"); //$NON-NLS-1$
								poi.name = objPoi.optString("name"); //$NON-NLS-1$
								poi.subname = objPoi.optString("subname"); //$NON-NLS-1$
								poi.userId = objPoi.optString("userId"); //$NON-NLS-1$
								poi.userNick = objPoi.optString("userNick"); //$NON-NLS-1$
								// The JSON key is latlngdistance; the value is stored in distance
								// and rewritten below.
								poi.distance = objPoi.optString("latlngdistance"); //$NON-NLS-1$
								poi.pictUrl = objPoi.optString("pictUrl"); //$NON-NLS-1$
								poi.images = objPoi.optString("images"); //$NON-NLS-1$
								poi.address = objPoi.optString("address"); //$NON-NLS-1$
								poi.cityName = objPoi.optString("cityName"); //$NON-NLS-1$
								poi.districtName = objPoi.optString("districtName"); //$NON-NLS-1$
								poi.trafficInfo = objPoi.optString("trafficInfo"); //$NON-NLS-1$
								poi.tel = objPoi.optString("tel"); //$NON-NLS-1$
								poi.description = objPoi.optString("description"); //$NON-NLS-1$
								poi.catId = objPoi.optString("catId"); //$NON-NLS-1$
								poi.catIdPath = objPoi.optString("catIdPath"); //$NON-NLS-1$
								poi.openTime = objPoi.optString("openTime"); //$NON-NLS-1$
								poi.closeTime = objPoi.optString("closeTime"); //$NON-NLS-1$
								poi.type = objPoi.optString("type"); //$NON-NLS-1$
								poi.status = objPoi.optString("status"); //$NON-NLS-1$
								poi.shopTags = objPoi.optString("shoptags"); //$NON-NLS-1$
								poi.promotions = objPoi.optString("promotions"); //$NON-NLS-1$
								poi.promotionCount = objPoi.optString("promotionCount"); //$NON-NLS-1$
								poi.tbShopId = objPoi.optString("tbShopId"); //$NON-NLS-1$
								poi.tuiUserId = objPoi.optString("tuiUserId"); //$NON-NLS-1$
								poi.tuiUserNick = objPoi.optString("tuiUserNick"); //$NON-NLS-1$
								poi.fansCount = objPoi.optString("fansCount"); //$NON-NLS-1$
								poi.isCollected = objPoi.optString("isCollected"); //$NON-NLS-1$
								poi.auctionInfo = objPoi.optString("auctionInfo");
								// Only the first latLng element is read; an empty array or a
								// missing x or y throws and fails the whole page.
								if (objPoi.has("latLng")) {
									poi.latLngX = objPoi.getJSONArray("latLng").getJSONObject(0).getString("x");
									poi.latLngY = objPoi.getJSONArray("latLng").getJSONObject(0).getString("y");
								}
								// Distances under 1 become whole meters by truncation, and others
								// keep their raw text plus km: "0.25" gives "250m", "0.0004" gives
								// "0m", "2.5" gives "2.5km". A non-numeric distance throws and
								// fails the whole page.
								if (!TextUtils.isEmpty(poi.distance)) {
									if (Float.parseFloat(poi.distance) < 1) poi.distance = String.valueOf((int) (Float.parseFloat(poi.distance) * 1000)) + "m"; //$NON-NLS-1$
									else poi.distance = poi.distance + "km"; //$NON-NLS-1$
								}
								pdo.f[pi] = poi;
							}
						} else {
							// When resultList is absent, f is an empty array, not null.
							pdo.f = new ItemDataObject[0];
						}
					}

				} else {
					// On an API failure b takes errInfo and c takes errCode, with no items and a
					// total of 0.
					pdo.b = rep.errInfo;
					pdo.c = rep.errCode;
					pdo.f = null;
					pdo.a = 0;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from parseInt or from a missing JSON key, yields status "-1" with no
			// items and a total of 0.
			pdo.b = "-1"; //$NON-NLS-1$
			pdo.f = null;
			pdo.a = 0;
		}
		return pdo;
	}

	@Override
	public void a(Parameter parameter) {
		this.param = parameter;
	}

}
