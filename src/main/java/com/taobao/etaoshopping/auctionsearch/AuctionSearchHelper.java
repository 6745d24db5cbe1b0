/*
 * Builds the signed URL for a paged item search and parses the JSON reply into a page of
 * AuctionData records. A Parameter must first be stored through a(Parameter). getApiUrl then
 * copies chosen keys from the map returned by parameter.b() into a SignedApiRequest, and syncPaser
 * later receives the raw reply bytes. The page holds the items in pageData.f, the total hit count
 * in pageData.a and a status in pageData.b. That status is "0" on success and "-1" for an empty or
 * unparseable body.
 */
package com.taobao.etaoshopping.auctionsearch;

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

public class AuctionSearchHelper implements DLConnectorHelper {
	/**
	 * Written only by a(Parameter); while it is still null, getApiUrl builds nothing and returns
	 * null.
	 */
	private Parameter parameter;

	@Override
	public String getApiUrl() {
		SignedApiRequest request = new SignedApiRequest();
		String apiUrl = null;
		if (null != parameter) {
			Map<String, String> params = parameter.b();

			request.addApiParam("api", TaoApplication.resources.getString(R.string.auctionsearch));
			request.addApiParam("v", "1.0");
			
			// Unlike the optional keys below, n and s go to addParam unconditionally, with a null
			// value when the map lacks the key.
			request.addParam("n", params.get("n"));
			// The offset goes out as s but is read from the nextIndex key, so callers must fill
			// nextIndex.
			request.addParam("s", params.get("nextIndex"));
			if(params.containsKey("q")){
				request.addParam("q", params.get("q"));
			}
			if(params.containsKey("nid")){
				request.addParam("nid", params.get("nid"));
			}
			if(params.containsKey("catmap ")){
				request.addParam("catmap ", params.get("catmap "));
			}
			if(params.containsKey("cat")){
				request.addParam("cat", params.get("cat"));
			}
			if(params.containsKey("shop_id")){
				request.addParam("shop_id", params.get("shop_id"));
			}
			// Coordinates are sent only as a pair; a map with just one of dist_x or dist_y sends
			// neither.
			if(params.containsKey("dist_x") && params.containsKey("dist_y")){
				request.addParam("dist_x", params.get("dist_x"));
				request.addParam("dist_y", params.get("dist_y"));
			}
			if(params.containsKey("start_distance")){
				request.addParam("start_distance", params.get("start_distance"));
			}
			if(params.containsKey("end_distance")){
				request.addParam("end_distance", params.get("end_distance"));
			}
			if(params.containsKey("start_price")){
				request.addParam("start_price", params.get("start_price"));
			}
			if(params.containsKey("end_price")){
				request.addParam("end_price", params.get("end_price"));
			}
			if(params.containsKey("userloc")){
				request.addParam("userloc", params.get("userloc"));
			}
			if(params.containsKey("provcity")){
				request.addParam("provcity", params.get("provcity"));
			}
			if(params.containsKey("type")){
				request.addParam("type", params.get("type"));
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
			// Any exception from here on ends in the catch block with status -1, no items and a
			// zero count. That includes a JSON error, a key missing for a get method, or a bad
			// number.
			String resultStr = new String(data, "UTF-8");
			// The Java literal is two backslash characters, so every doubled backslash in the body
			// is deleted before parsing.
			resultStr= resultStr.replace("\\\\", "");
			// An empty body is a failure; its error code comes from a response that has parsed
			// nothing yet.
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
						// Without totalCount the count is not set here. With it, the text after
						// StringEscapeUtil.a and trim must be a plain integer, or parseInt throws
						// and the page fails.
						total_count = resultJson.getString("totalCount");
						total_count = StringEscapeUtil.a(total_count).trim();
						pageData.a = Integer.parseInt(total_count);
					}
					// Items are filled only when the nested result reports its own success;
					// getBoolean throws if that flag is missing.
					if(resultJson.getBoolean("success")){
						if(resultJson.has("resultList")){
							//获取放在数组中的真正数据
							JSONArray result_array = resultJson.getJSONArray("resultList");
							int len = result_array.length();
							// One slot per element, so the page holds exactly as many items as
							// resultList, and an empty list gives a zero-length array.
							pageData.f = new ItemDataObject[len];
							for (int i = 0; i < len; i++) {
								AuctionData auction = new AuctionData();
								resultJson = result_array.getJSONObject(i);
								
								// optString returns an empty string for a missing key, so none of
								// these field reads can throw.
								auction.nid = resultJson.optString("nid");
								auction.oriId = resultJson.optString("oriId");
								auction.title = resultJson.optString("title");
								auction.poiName = resultJson.optString("poiName");
								auction.userId = resultJson.optString("userId");
								auction.nick = resultJson.optString("nick");
								auction.shopId = resultJson.optString("shopId");
								auction.userType = resultJson.optString("userType");
								auction.localAddress = resultJson.optString("localAddress");
								auction.epid = resultJson.optString("epid");
								auction.biz30day = resultJson.optString("biz30day");
								auction.pictUrl = resultJson.optString("pictUrl");
								auction.images = resultJson.optString("images");
								auction.quantity = resultJson.optString("quantity");
								auction.ratesum = resultJson.optString("ratesum");
								auction.realPostFee = resultJson.optString("realPostFee");
								auction.reservePrice = resultJson.optString("reservePrice");
								auction.rawPrice = resultJson.optString("rawPrice");
								auction.tel = resultJson.optString("tel");
								auction.type = resultJson.optString("type");
								auction.description = resultJson.optString("description");
								auction.startTime = resultJson.optString("startTime");
								auction.endTime = resultJson.optString("endTime");
								auction.website = resultJson.optString("website");
								auction.url = resultJson.optString("url");
								auction.wapUrl = resultJson.optString("wapUrl");
								auction.wapUrl = resultJson.optString("wapUrl");
								// Only the first latLng entry is used; getString throws if that
								// entry lacks x or y, which fails the whole page.
								if(resultJson.has("latLng") &&
										resultJson.getJSONArray("latLng").length()>0){
									resultJson = resultJson.getJSONArray("latLng").getJSONObject(0);
									auction.posX = resultJson.getString("x");
									auction.posY = resultJson.getString("y");
								}
								if(!TextUtils.isEmpty(auction.distance)){
									if(Float.parseFloat(auction.distance)<1){
										auction.distance = String.valueOf(((int)(Float.parseFloat(auction.distance)*1000)))+"m";
									}else{
										auction.distance = auction.distance+"km";
									}
								}
								
								pageData.f[i] = auction;
							}
						}else{
							// A successful reply without resultList still gets a non-null, empty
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
