/*
 * Builds the suggestion API URL from a single key parameter and parses the reply into a
 * PageDataObject. That object's item array holds one SuggestItem per result entry. getApiUrl()
 * returns a URL even before a() sets the parameter; in that case no key is added.
 */
package com.taobao.etaoshopping.suggest;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class SuggestRequestHelper implements DLConnectorHelper {
	/**
	 * Used both to read the parameter map and as the URL parameter name. It is public and not
	 * final, so reassigning it changes both.
	 */
	public static String KEY = "key";


	private Parameter parameter;//参数


	/**
     * 重载该函数   获得API接口URL和参数
     */
    @Override
    public String getApiUrl() {//这里得到apiURL
        SignedApiRequest mSignedApiRequest = new SignedApiRequest();
        
        mSignedApiRequest.setParam("api", "com.taobao.search.api.getSuggest");
        
        if(parameter != null){
            Map<String,String> mParameterMap = parameter.b();//获取参数
            // If the map lacks the key, get returns null, and that null is what addParam receives.
            mSignedApiRequest.addParam(KEY , mParameterMap.get(KEY));
        }
        return mSignedApiRequest.buildUrl(TaoApplication.apiBaseUrl);
    }

    /**
     * 重载该函数   设置数据解析
     */
    @Override
    public Object syncPaser(byte[] data) {
        PageDataObject mResult = new PageDataObject();
        try {
            ApiResponse mApiResponse = new ApiResponse();
            String jsonData = null;
            
            jsonData = new String(data, "UTF-8");
            
            // 解析jsonData
            if (jsonData.length() != 0) {
                // Parsing runs only for a non-empty body. An empty body returns the new
                // PageDataObject with its fields untouched.
                mApiResponse.parseResult(jsonData);
                // A success with an empty result array takes the else branch, which copies errInfo
                // and errCode as for a failure. A missing result array throws instead, and the
                // catch handles it.
                if (mApiResponse.success && mApiResponse.data.getJSONArray("result").length()>0) {

                    mResult.b = "0";
                    mResult.c = null;
                    
                    // 解析result对象
                    JSONArray mJsonArray = mApiResponse.data.getJSONArray("result");
                    // The array is sized to the entry count; for example, 3 entries give f of
                    // length 3, filled at indices 0 to 2.
                    mResult.f = new ItemDataObject[mJsonArray.length()];
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonItemObject = mJsonArray.getJSONObject(i);
						// optString gives an empty string when count or keyword is absent, so
						// these fields never get null from the reply.
						SuggestItem item = new SuggestItem();
//						提示词数量
						item.count = mJsonItemObject.optString("count");
//						提示词
						item.keyword = mJsonItemObject.optString("keyword");
	                    mResult.f[i] = item;
                    }
                } else {
                    mResult.b = mApiResponse.errInfo;
                    mResult.c = mApiResponse.errCode;
                    mResult.f = null;
                    mResult.a = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a non-object entry or a missing result array, leaves status
            // -1 and no items.
            mResult.b = "-1";
            mResult.f = null;
            mResult.a = 0;
        }
        return mResult;
    }
    
    /**
     * 设置需要的参数
     */
    @Override
    public void a(Parameter aParameter) {
        parameter = aParameter;
    }


}
