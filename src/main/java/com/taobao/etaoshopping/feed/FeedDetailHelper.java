/*
 * Fetches one feed's details. getApiUrl signs a version 1.0 request to the API named by the
 * feeddetail string resource, adding feedId, ownerId and tuiUserId when present. syncPaser fills a
 * FeedData from data.result.result, plus a ResendData when resendDO exists. Key "0" means success.
 * A failed envelope puts errInfo in the key and errCode in the value, while other failures use
 * "-1". FeedDetailProvider sets the parameter and hands this helper to an ApiConnector.
 */
package com.taobao.etaoshopping.feed;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class FeedDetailHelper implements DLConnectorHelper {

	private Parameter param;
	
	@Override
	public String getApiUrl() {
		String url = null;
        SignedApiRequest localMtopRequest = new SignedApiRequest();

		if (this.param != null) {
	        // All three ids are optional and are copied only when present.
	        Map<String, String> paramMap = param.getParams();
	        //推荐API
	        localMtopRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.feeddetail));
	        localMtopRequest.addSystemParam("v", "1.0");
	        //Feed Id
	        if (paramMap.containsKey("feedId")) {
	            String feedId = (String)paramMap.get("feedId");
	            localMtopRequest.addParam("feedId", feedId);
	        }
	        //Feed OwnerId
	        if (paramMap.containsKey("ownerId")) {
	            String ownerId = (String)paramMap.get("ownerId");
	            localMtopRequest.addParam("ownerId", ownerId);
	        }
	        //tuiUserId
	        if (paramMap.containsKey("tuiUserId")) {
	            String tuiUserId = (String)paramMap.get("tuiUserId");
	            localMtopRequest.addParam("tuiUserId", tuiUserId);
	        }
	        
	        
	        url = localMtopRequest.buildUrl(TaoApplication.apiBaseUrl);
		}
		
		return url;
	}

	@Override
	public Object syncPaser(byte[] rawData) {
		FeedData feedData = new FeedData();
		try{
			ApiResponse mResponse = new ApiResponse();
            String mUnicodeContent = new String(rawData, "UTF-8");
            // Pairs of backslash characters are removed before parsing, the same as in the other
            // helpers.
            mUnicodeContent = mUnicodeContent.replace("\\\\", "");
            if (mUnicodeContent.length() != 0) {
            	mResponse.parseResult(mUnicodeContent);
                if(mResponse.success){
                	// "0" is set before the inner checks run. A later failure branch or the catch
                	// block overwrites it.
                	feedData.key = "0";
                	feedData.value = null;
                	JSONObject resultObject = mResponse.data.getJSONObject("result");
                	// There are two success flags: the envelope's and data.result.success. A
                	// missing or non-boolean inner flag throws, and the catch then sets "-1".
                	if( resultObject.getBoolean("success")) {
                		// Without an inner result the key stays "0" and every content field stays
                		// null, so the provider reports success with an empty FeedData.
                		if(resultObject.has("result")) {
                		
                		JSONObject jsonObject = resultObject.getJSONObject("result");
                		// optString yields "" for a missing name and optInt yields 0, so absent
                		// fields become empty or zero instead of failing the parse.
                		feedData.feedContent = jsonObject.optString("feedContent");
                		feedData.publishTime = jsonObject.optString("publishTime");
                		feedData.type = jsonObject.optString("type");
                		feedData.pics = jsonObject.optString("pics");
                		feedData.tuiUserId = jsonObject.optString("tuiUserId");
                		feedData.tuiUserNick = jsonObject.optString("tuiUserNick");
                		feedData.tuiHeadImage = jsonObject.optString("tuiHeadImage");
                		feedData.createrType = jsonObject.optString("createrType");
                		feedData.like = jsonObject.optString("like");
                		feedData.forwardCount = jsonObject.optInt("forwardCount");
                		feedData.commentCount = jsonObject.optInt("commentCount");
                		feedData.likeCount = jsonObject.optInt("likeCount");
                		
                		//转发API: 转发来源
                		feedData.sourceFeedId = jsonObject.optString("sourceFeedId");
                		feedData.itemId = jsonObject.optString("itemId");
                        feedData.poiName = jsonObject.optString("poiName");
                        feedData.poiAddress = jsonObject.optString("poiAddress");
                        feedData.poiCatPath = jsonObject.optString("poiCatPath");
                        
                		// The has check is needed because getJSONObject throws for a missing name.
                		// A resendDO that is present but not an object still throws and ends in
                		// the catch.
                		if(jsonObject.has("resendDO")){
                		    JSONObject resendObject = jsonObject.getJSONObject("resendDO");
                		    ResendData resendData = new ResendData();

                			resendData.feedId = resendObject.optString("feedId");
                			resendData.tuiUserId = resendObject.optString("tuiUserId");
                			resendData.tuiUserNick = resendObject.optString("tuiUserNick");
                			resendData.feedContent = resendObject.optString("feedContent");
                			resendData.pics = resendObject.optString("pics");
                			resendData.itemId = resendObject.optString("itemId");
                			resendData.poiName = resendObject.optString("poiName");
                			resendData.poiAddress = resendObject.optString("poiAddress");
                			resendData.poiCatPath = resendObject.optString("poiCatPath");
                			feedData.resendData = resendData;
                	    }
                		}
                	}else{
                		// The envelope succeeded but the inner flag is false, so the envelope's
                		// errCode becomes the message.
                		feedData.key = "-1";
                		feedData.value = mResponse.errCode;
                	}
                }else{
                	// The key is errInfo, not "-1", and the provider treats it as failure unless
                	// it equals "0".
                	feedData.key = mResponse.errInfo;
                	feedData.value = mResponse.errCode;
                }
            }else{
            	feedData.key = "-1";
            	// The response was never parsed, so this is the errCode a fresh ApiResponse holds.
            	feedData.value = mResponse.errCode;
            }
		}catch(Exception e){
			e.printStackTrace();
			// value keeps whatever an earlier step set; on the success path that is null.
			feedData.key = "-1";
		}

        return feedData;
	}

	@Override
	public void setParameter(Parameter param) {
		this.param = param;
	}

}
