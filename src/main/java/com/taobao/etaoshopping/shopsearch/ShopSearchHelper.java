/*
 * Builds the signed URL for a paged shop search and parses the JSON reply into ShopSearchItem
 * records. a(Parameter) must store the parameter before getApiUrl, which otherwise returns null.
 * getApiUrl copies the keys present in the map returned by parameter.b(). syncPaser fills
 * pageData.f with items, pageData.a with the total count and pageData.b with "0", the API error
 * info, or "-1" for an empty or broken body.
 */
package com.taobao.etaoshopping.shopsearch;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.StringEscapeUtil;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSearchHelper implements DLConnectorHelper {
	private Parameter parameter;

	@Override
	public String getApiUrl() {
		SignedApiRequest request = new SignedApiRequest();
		String apiUrl = null;
		if (null != parameter) {
			Map<String, String> params = parameter.b();

			request.addApiParam("api", TaoApplication.resources.getString(R.string.shopsearch));
			request.addApiParam("v", "1.0");
			
			// n and s are always passed to addParam, null when missing; s takes its value from the
			// nextIndex key.
			request.addParam("n", params.get("n"));
			request.addParam("s", params.get("nextIndex"));
			
			if(params.containsKey("poi_id")){
				request.addParam("poi_id", params.get("poi_id"));
			}
			if(params.containsKey("user_id")){
				request.addParam("user_id", params.get("user_id"));
			}
			if(params.containsKey("q")){
				request.addParam("q", params.get("q"));
			}
			// Coordinates go out only together; if either dist_x or dist_y is absent, neither is
			// sent.
			if(params.containsKey("dist_y") && params.containsKey("dist_x")){		
				request.addParam("dist_x",params.get("dist_x"));
				request.addParam("dist_y", params.get("dist_y"));
			}
			if(params.containsKey("shoptags")){
				request.addParam("shoptags", params.get("shoptags"));
			}
			if(params.containsKey("provcity")){
				request.addParam("provcity", params.get("provcity"));
			}
			if(params.containsKey("city")){
				request.addParam("city", params.get("city"));
			}
			if(params.containsKey("cat")){
				request.addParam("cat", params.get("cat"));
			}
			if(params.containsKey("includeAuction")){
				request.addParam("includeAuction", params.get("includeAuction"));
			}
			if(params.containsKey("start_distance")){
				request.addParam("start_distance", params.get("start_distance"));
			}
			if(params.containsKey("end_distance")){
				request.addParam("end_distance", params.get("end_distance"));
			}
			if(params.containsKey("is_look")){
				request.addParam("is_look", params.get("is_look"));
			}
			if(params.containsKey("circle_x")){
				request.addParam("circle_x", params.get("circle_x"));
			}
			if(params.containsKey("circle_y")){
				request.addParam("circle_y", params.get("circle_y"));
			}
			if(params.containsKey("circle_r")){
				request.addParam("circle_r", params.get("circle_r"));
			}
			if(params.containsKey("viewer_id")){
				request.addParam("viewer_id", params.get("viewer_id"));
			}
			if(params.containsKey("tui_user_id")){
				request.addParam("tui_user_id", params.get("tui_user_id"));
			}
			if(params.containsKey("ps")){
				request.addParam("ps", params.get("ps"));
			}
			if(params.containsKey("ss")){
				request.addParam("ss", params.get("ss"));
			}
			
			apiUrl = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return apiUrl;
	}

	@Override
	public void a(Parameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public Object syncPaser(byte[] data) {
		PageDataObject pageData = new PageDataObject();
		try {
			ApiResponse response = new ApiResponse();
			// Any exception below, from JSON, a required key or number parsing, lands in the catch
			// block and fails the whole page.
			String resultStr = new String(data, "UTF-8");
			// The literal means two backslash characters, so each doubled backslash is removed
			// from the body.
			resultStr= resultStr.replace("\\\\", "");
			// An empty body is treated as a failure, with the error code of a response that parsed
			// nothing.
			if (resultStr.length() == 0) {
				pageData.b = "-1";
				pageData.c = response.errCode;
				pageData.f = null;
				pageData.a = 0;
			} else {
				response.parseResult(resultStr);
				if (response.success) {
					pageData.b = String.valueOf(0);
					pageData.c = null;
					JSONObject resultJson = response.data.getJSONObject("result");
					String total_count = null;
					// 获取总的数据量
					if(resultJson.has("totalCount")){
						// After StringEscapeUtil.a and trim the text must be a plain integer, or
						// parseInt throws; without totalCount the count is not set here.
						total_count = resultJson.getString("totalCount");
						total_count = StringEscapeUtil.a(total_count).trim();
						pageData.a = Integer.parseInt(total_count);
					}
					// Items are read only when the nested result's own success flag is true; a
					// missing flag throws.
					if(resultJson.getBoolean("success")){
						if(resultJson.has("resultList")){
							//获取放在数组中的真正数据
							JSONArray result_array = resultJson.getJSONArray("resultList");
							int len = result_array.length();
							// The array has one slot per element; a present but empty resultList
							// yields a zero-length page.
							pageData.f = new ItemDataObject[len];
							for (int i = 0; i < len; i++) {
								ShopSearchItem item = new ShopSearchItem();
								resultJson = result_array.getJSONObject(i);
								
								// optString gives an empty string for absent keys, so these reads
								// do not throw.
								item.poiId = resultJson.optString("poiId");
								item.name = resultJson.optString("name");
								item.subname = resultJson.optString("subname");
								item.userId = resultJson.optString("userId");
								item.userNick = resultJson.optString("userNick");
								item.latlng = resultJson.optString("latlng");
								item.pictUrl = resultJson.optString("pictUrl");
								item.images = resultJson.optString("images");
								item.address = resultJson.optString("address");
								item.cityName = resultJson.optString("cityName");
								item.districtName = resultJson.optString("districtName");
								item.trafficInfo = resultJson.optString("trafficInfo");
								item.tel = resultJson.optString("tel");
								item.description = resultJson.optString("description");
								item.catId = resultJson.optString("catId");
								item.catIdPath = resultJson.optString("catIdPath");
								item.openTime = resultJson.optString("openTime");
								item.closeTime = resultJson.optString("closeTime");
								item.type = resultJson.optString("type");
								item.status = resultJson.optString("status");
								item.shoptags = resultJson.optString("shoptags");
								item.promotions = resultJson.optString("promotions");
								// optInt gives 0 when promotionCount is missing or not numeric.
								item.promotionCount = resultJson.optInt("promotionCount");
								item.tbShopId = resultJson.optString("tbShopId");
								item.tuiUserId = resultJson.optString("tuiUserId");
								item.tuiUserNick = resultJson.optString("tuiUserNick");
								item.fansCount = resultJson.optString("fansCount");
								item.isCollected = resultJson.optString("isCollected");
								item.auctionInfo = resultJson.optString("auctionInfo");
								// The displayed distance comes from latlngdistance, not from the
								// latlng field.
								item.distance = resultJson.optString("latlngdistance");
								
								if(resultJson.has("latlng")){
									// latlng is kept whole as text above and also read here as an
									// array. If it is empty, not an array, or its first entry
									// lacks x or y, this throws and the page fails.
									item.posX = resultJson.getJSONArray("latlng").getJSONObject(0).getString("x");
									item.posY = resultJson.getJSONArray("latlng").getJSONObject(0).getString("y");
								}	
								// Values below 1 become whole metres, truncated, and the rest keep
								// their text with km appended. For example 0.5 gives 500m, 0.9999
								// gives 999.9 truncated to 999m, and 2.5 gives 2.5km. Non-numeric
								// text throws NumberFormatException.
								if(!StringUtils2.isEmpty(item.distance)){
									if(Float.parseFloat(item.distance)<1){
										item.distance = String.valueOf(((int)(Float.parseFloat(item.distance)*1000)))+"m";
									}else{
										item.distance = item.distance+"km";
									}
								}
								
								pageData.f[i] = item;
							}
						}else{
							// A successful reply without resultList still gets an empty, non-null
							// array.
							pageData.f = new ItemDataObject[0];
						}
					}
					
				} else {
					// A failed API call passes its error info and code through, with no items and
					// a zero count.
					pageData.b = response.errInfo;
					pageData.c = response.errCode;
					pageData.f = null;
					pageData.a = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			pageData.b = "-1";
			pageData.f = null;
			pageData.a = 0;
		}
		return pageData;
	}
}
