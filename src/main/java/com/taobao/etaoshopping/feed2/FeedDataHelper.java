/*
 * Builds the signed request URL for one page of feed items and parses the reply into
 * FeedItemDataObject entries. Each entry gets a FeedData, a ResendData for types 103 and 104 that
 * carry one, and any comment previews. The request offset comes from the caller's "nextIndex" and
 * optional filters are copied only when present. Two pieces of state span calls: the shared
 * Parameter, into which each reply's endTime is written as the next startTime, and loadedCount, a
 * running row count reported as the list total.
 */
package com.taobao.etaoshopping.feed2;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;
import com.taobao.etaoshopping.feed.FeedData;
import com.taobao.etaoshopping.feed.ResendData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedDataHelper implements DLConnectorHelper {

	private Parameter parameter;
	/**
	 * Starts at 0; the first non-empty page sets it to 1 plus the rows received, so it stays one
	 * above the rows loaded until an empty page arrives. Nothing in this class sets it back to 0.
	 */
	private int loadedCount = 0;//已经加载的总条数
	
	@Override
	public String getApiUrl() {
		SignedApiRequest apiRequest = new SignedApiRequest();
		String url = null;
		if(parameter!=null){
			Map<String, String> params = parameter.getParams();
			
			apiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listfeedtui));
			apiRequest.addSystemParam("v", "1.0");
			apiRequest.addParam("n", params.get("n"));

			// The offset is passed through as given rather than computed from a page number, so
			// the caller must advance "nextIndex" itself.
			String nextIndex = params.get("nextIndex");
			apiRequest.addParam("s", nextIndex);
			
			if (params.containsKey("tuiUserId")) {
				apiRequest.addParam("tuiUserId", params.get("tuiUserId"));
			}
			
			if (params.containsKey("type")) {
				apiRequest.addParam("type", params.get("type"));
			}
			
			if (params.containsKey("itemId")) {
				apiRequest.addParam("itemId", params.get("itemId"));
			}
			
			if (params.containsKey("dist_x")) {
				apiRequest.addParam("dist_x", params.get("dist_x"));
			}
			
			if (params.containsKey("dist_y")) {
				apiRequest.addParam("dist_y", params.get("dist_y"));
			}
			
			if (params.containsKey("city")) {
				apiRequest.addParam("city", params.get("city"));
			}
			
			if (params.containsKey("viewTuiUserId")) {
				apiRequest.addParam("viewTuiUserId", params.get("viewTuiUserId"));
			}
			
			// After the first reply this holds the endTime that syncPaser stored, anchoring later
			// pages to the server's time.
			if (params.containsKey("startTime")) {
				apiRequest.addParam("startTime", params.get("startTime"));
			}
			url = apiRequest.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		
		PageDataObject listDO = new PageDataObject();
		try {
			// 首先去除非法字符
			ApiResponse response = new ApiResponse();
			String s = new String(data, "UTF-8");
			s = s.replace("\\\\", "");
			
			if (s.length() != 0) {
				response.parseResult(s);

				if (response.success) {
					listDO.errorCode = "0";
					listDO.errorMessage = null;

					JSONObject jObject = response.data.getJSONObject("result");
					
					//下一次请求的时间
					if(jObject.has("endTime")){
						Map<String, String> params = parameter.getParams();
						params.put("startTime", jObject.optString("endTime"));
					}
					
					if (jObject.getBoolean("success")) {
						// An empty resultList is treated like a missing one.
						if (jObject.has("resultList")&&jObject.getJSONArray("resultList").length()>0) {
							JSONArray jsonArray = jObject.getJSONArray("resultList");
							listDO.items = new ItemDataObject[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								FeedItemDataObject itemDO = new FeedItemDataObject();
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								
								FeedData feedData = new FeedData();
								
								feedData.tuiHeadImage = jsonItem.optString("tuiHeadImage");
								feedData.tuiUserNick = jsonItem.optString("tuiUserNick");
								feedData.tuiUserId = jsonItem.optString("tuiUserId");
								feedData.createrType = jsonItem.optString("createrType");
								
								feedData.publishTime = jsonItem.optString("publishTime");
								feedData.feedContent = jsonItem.optString("feedContent");
								feedData.pics = jsonItem.optString("pics");
								feedData.like = jsonItem.optString("like");
								feedData.commentCount = jsonItem.optInt("commentCount");
								
								feedData.remark = jsonItem.optString("latlngdistance");
								feedData.forwardCount = jsonItem.optInt("forwardCount");
								feedData.likeCount = jsonItem.optInt("likeCount");
								feedData.sourceFeedId = jsonItem.optString("sourceFeedId");
								feedData.itemId = jsonItem.optString("itemId");
								
								feedData.poiName = jsonItem.optString("poiName");
								feedData.poiAddress = jsonItem.optString("poiAddress");
								feedData.poiCatPath = jsonItem.optString("poiCatPath");
								
								feedData.type = jsonItem.optString("type");
								// Distance formatting, skipped when the field is empty: "0.35"
								// becomes "350m" (the cast truncates, so "0.9999" gives "999m")
								// and "2.5" becomes "2.5km". A non-numeric value throws and fails
								// the whole page.
								if(!StringUtils2.isEmpty(feedData.remark)){
									if(Float.parseFloat(feedData.remark)<1.0F){
										feedData.remark = String.valueOf((int)(Float.parseFloat(feedData.remark) * 1000.0F)) + "m";
									}else{
										feedData.remark = feedData.remark + "km";
									}
								}
								
								// Only types 103 and 104 that carry resendDO get a ResendData; all
								// others leave resendData untouched.
								if(feedData.type!=null&&(feedData.type.equals("103")||feedData.type.equals("104"))&&jsonItem.has("resendDO")){
									JSONObject jObj = jsonItem.getJSONObject("resendDO");
									ResendData reData = new ResendData();
									reData.feedId = jObj.optString("feedId");
									reData.tuiUserId = jObj.optString("tuiUserId");
									reData.tuiUserNick = jObj.optString("tuiUserNick");
									reData.feedContent = jObj.optString("feedContent");
									
									reData.pics = jObj.optString("pics");
									reData.itemId = jObj.optString("itemId");
									
									reData.poiName = jObj.optString("poiName");
									reData.poiAddress = jObj.optString("poiAddress");
									reData.poiCatPath = jObj.optString("poiCatPath");
									feedData.resendData = reData;
								}
								
								// comments stays null when commentList is missing or empty.
								if (jsonItem.has("commentList")&&jsonItem.getJSONArray("commentList").length()>0) {
									JSONArray cjsonArray = jsonItem.getJSONArray("commentList");
									ArrayList<FeedCommentDataObject> comments = new ArrayList<FeedCommentDataObject>();
									for (int j = 0; j < cjsonArray.length(); j++) {
										FeedCommentDataObject cobj = new FeedCommentDataObject();
										JSONObject commentJsonItem = cjsonArray.getJSONObject(j);
										cobj.commenterNick = commentJsonItem.optString("commenterNick");
										cobj.content = commentJsonItem.optString("content");
										comments.add(cobj);
									}
									itemDO.comments = comments;
								}

								itemDO.feedId = jsonItem.optString("feedId");
								itemDO.feedData = feedData;
								listDO.items[i] = itemDO;
							}
							// Example: the first page of 10 rows takes loadedCount from 0 to 1 and
							// then to 11, and a second page of 10 makes it 21; that value is the
							// reported total.
							if(jsonArray.length()>0){
								if(loadedCount == 0){
									loadedCount = 1;
								}
								loadedCount += jsonArray.length(); 
							}
							listDO.totalNum = loadedCount;
						} else {
							// An empty page lowers loadedCount by one, from 21 to 20 in the
							// example, so the total then equals the rows loaded; the 0 set next is
							// overwritten by that value.
							listDO.items = new ItemDataObject[0];
							listDO.totalNum = 0;
							if(loadedCount>0){
								loadedCount-=1;
							}
							listDO.totalNum = loadedCount;
						}
					} else {
						// Unlike the comment and fans helpers, a result.success of false is
						// reported here as error "-1" with no items.
						listDO.errorCode = "-1";
						listDO.items = null;
						listDO.totalNum = 0;
					}
				} else {
					listDO.errorCode = response.errInfo;
					listDO.errorMessage = response.errCode;
					listDO.items = null;
					listDO.totalNum = 0;
				}
			} else {
				listDO.errorCode = "-1";
				listDO.errorMessage = response.errCode;
				listDO.items = null;
				listDO.totalNum = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			listDO.errorCode = "-1";
			listDO.items = null;
			listDO.totalNum = 0;

		}
		return listDO;
	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
	
}
