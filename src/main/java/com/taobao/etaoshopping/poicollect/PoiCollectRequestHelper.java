/*
 * Builds the URL for the store-collect API and parses its reply into a PoiCollectResult.
 * getApiUrl() and syncPaser() read the Parameter set by a(); before that call, getApiUrl() returns
 * null. poiId and actionType are copied from the request into the result on every path, so a
 * listener can match the reply to the store it acted on.
 */
package com.taobao.etaoshopping.poicollect;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

/**
 * API请求帮助类，用于解析api返回的结果
 */
public class PoiCollectRequestHelper implements DLConnectorHelper {
    
    private Parameter parameter;
    
    /**
     * 获得店铺收藏API接口URL和参数，未设置参数时返回null
     */
    @Override
    public String getApiUrl() {
        SignedApiRequest mSignedApiRequest = new SignedApiRequest();
        String mResult = null;
        if(parameter != null){
            Map<String,String> mParameterMap = parameter.b();
            // The API name comes from a string resource. The version is fixed at 1.0.
            mSignedApiRequest.setParam("api", TaoApplication.resources.getString(R.string.collectpoilbs));
            mSignedApiRequest.setParam("v", "1.0");
            
            // Each of actionType, poiId, poiName and tuiUserId is added only when the map contains
            // it. poiName is sent but not copied into the result.
            if(mParameterMap.containsKey("actionType")){
                mSignedApiRequest.addParam("actionType", mParameterMap.get("actionType"));
            }
            
            if(mParameterMap.containsKey("poiId")){
                mSignedApiRequest.addParam("poiId", mParameterMap.get("poiId"));
            }
            
            if(mParameterMap.containsKey("poiName")){
                mSignedApiRequest.addParam("poiName", mParameterMap.get("poiName"));
            }
            
            if(mParameterMap.containsKey("tuiUserId")){
                mSignedApiRequest.addParam("tuiUserId", mParameterMap.get("tuiUserId"));
            }
            
            
            
            mResult = mSignedApiRequest.buildUrl(TaoApplication.apiBaseUrl);
        }
        return mResult;
    }

    /**
     * 重载该函数   获得API接口结果数据解析
     */
    @Override
    public Object syncPaser(byte[] data) {
        PoiCollectResult mResult = new PoiCollectResult();
        try {
            ApiResponse mApiResponse = new ApiResponse();
            String jsonData = null;
            
            jsonData = new String(data, "UTF-8");
            // Every doubled backslash is stripped before parsing. For example, a\\b becomes ab.
            jsonData = jsonData.replace("\\\\", "");
            
            // 解析jsonData
            if (jsonData.length() == 0) {
                // An empty body becomes status -1, which PoiCollectBusiness routes to
                // onBusinessFail.
                mResult.a = "-1";
                mResult.poiId = (String) parameter.b().get("poiId");
                mResult.actionType = (String) parameter.b().get("actionType");
            } else{
                mApiResponse.parseResult(jsonData);
                if (mApiResponse.success) {
                    mResult.a = "0";
                    mResult.b = null;
                } else {
                    // On an error reply, the error info is the status string and the error code
                    // goes to b.
                    mResult.a = mApiResponse.errInfo;
                    mResult.b = mApiResponse.errCode;
                }
                mResult.poiId = (String) parameter.b().get("poiId");
                mResult.actionType = (String) parameter.b().get("actionType");
            }
        } catch (Exception e) {
            // Any exception also yields -1, with poiId and actionType still copied.
            e.printStackTrace();
            mResult.a = "-1";
            mResult.poiId = (String) parameter.b().get("poiId");
            mResult.actionType = (String) parameter.b().get("actionType");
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
