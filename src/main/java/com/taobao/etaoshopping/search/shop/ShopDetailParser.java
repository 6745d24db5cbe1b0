/*
 * Builds the signed request for one shop's details and turns the reply into a ShopDetailData.
 * setParameter must be called first, because getApiUrl reads the stored Parameter and returns null
 * when none is set. syncPaser catches its own exceptions and reports problems through errorCode
 * rather than throwing. It reads only the first entry of resultList.
 */
package com.taobao.etaoshopping.search.shop;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.text.TextUtils;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺详情接口
 */
public class ShopDetailParser implements DLConnectorHelper {

	/**
	 * Query parameters supplied through setParameter; read each time getApiUrl builds a URL.
	 */
	private Parameter param;

	@Override
	public String getApiUrl() {
		String url = null;
		SignedApiRequest api = new SignedApiRequest();
		if (param != null) {
			/**
			 * 参数:
			 * poi_id  店铺id 
			 * viewer_id 登陆用户ID。
			 */
			Map<String, String> map = param.getParams();
			api.addSystemParam("api", TaoApplication.resources
					.getString(R.string.shopsearch));
			api.addSystemParam("v", "1.0");
			// Each key is copied only when present, so absent keys are left out of the request
			// rather than sent empty.
			if(map.containsKey("poi_id")) {
				api.addParam("poi_id", map.get("poi_id"));
			}
			if(map.containsKey("viewer_id")) {
				api.addParam("viewer_id", map.get("viewer_id"));
			}
			// Coordinates are sent only as a pair; a map holding just one of dist_x or dist_y
			// sends neither.
			if (map.containsKey("dist_x") && map.containsKey("dist_y")) {
				api.addParam("dist_x", map.get("dist_x"));
				api.addParam("dist_y", map.get("dist_y"));
			}
			url = api.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] responseBody) {
		ShopDetailData item = new ShopDetailData();
		try {
			ApiResponse response = new ApiResponse();
			String results = new String(responseBody, "UTF-8");
			// The Java literal is two backslashes, so every doubled backslash in the body is
			// removed before JSON parsing.
			results = results.replace("\\\\", "");
			if (results.length() == 0) {
				item.errorCode = "-1";
				item.errorMessage = response.errCode;
			} else {
				response.parseResult(results);
				// errorCode "0" is set here and is overwritten below only when the inner result
				// reports no success or lacks resultList; an empty resultList leaves "0" with all
				// shop fields unset.
				if (response.success) {
					item.errorCode = "0";
					item.errorMessage = null;
					JSONObject result = response.data.getJSONObject("result");
					boolean s = result.getBoolean("success");
					if (s) {
						if (result.has("resultList")) {
							JSONArray resultList = result
									.getJSONArray("resultList");
							if (resultList.length() > 0) {
								JSONObject jsonitem = resultList
										.getJSONObject(0);
								item.poiId = jsonitem.optString("poiId");
								item.name = jsonitem.optString("name");
								item.subname = jsonitem.optString("subname");
								item.address = jsonitem.optString("address");
								item.cityName = jsonitem.optString("cityName");
								item.districtName = jsonitem.optString("districtName");
								item.trafficInfo = jsonitem.optString("trafficInfo");
								item.tel = jsonitem.optString("tel");
								item.catId = jsonitem.optString("catId");
								item.catPath = jsonitem.optString("catIdPath");
								item.distance = jsonitem.optString("latlngdistance");
								item.shopTags = jsonitem.optString("shoptags");
								item.promotionTitle = jsonitem.optString("promotions");
								item.promotionCount = jsonitem.optInt("promotionCount");
								item.collectFlag = jsonitem.optString("isCollected");
								// Only the first element of latLng supplies the x and y strings.
								if(jsonitem.has("latLng") && jsonitem.getJSONArray("latLng").length() > 0) {
									JSONObject latLng = jsonitem.getJSONArray("latLng").getJSONObject(0);
									item.x = latLng.getString("x");
									item.y = latLng.getString("y");
								}
								// 距离不足1公里时以米显示，否则以公里显示
								if (!TextUtils.isEmpty(item.distance)) {
									// Distance is in kilometres: "0.5" becomes 500 and is shown as
									// "500m" (the int cast truncates any fraction), while "2.5" is
									// shown as "2.5km".
									if (Float.parseFloat(item.distance) < 1) {
										item.distance = String
												.valueOf((int) (Float
														.parseFloat(item.distance) * 1000))
												+ "m";
									} else {
										item.distance = item.distance + "km";
									}
								}
							}
						} else {
							item.errorCode = "-1";
							item.errorMessage = response.errCode;
						}
					} else {
						item.errorCode = "-1";
						item.errorMessage = response.errCode;
					}
				} else {
					item.errorCode = response.errInfo;
					item.errorMessage = response.errCode;
				}
			}
		} catch (Exception e) {
			// A non-numeric distance or a missing required JSON key lands here, so errorCode
			// becomes "-1" even if some fields were already filled.
			e.printStackTrace();
			item.errorCode = "-1";
		}
		return item;
	}

	@Override
	public void setParameter(Parameter param) {
		this.param = param;
	}

}
