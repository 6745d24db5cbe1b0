/*
 * Builds the URL for the feed like API and parses its reply into a LikeResult. Both methods depend
 * on the Parameter set through a(); before that call, getApiUrl() returns null. feedId and type
 * are copied from the request into the result on success, error reply, empty body and exception
 * alike.
 */
package com.taobao.etaoshopping.feedlike;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

/**
 * API请求帮助类，用于Feed单条的赞(或移除赞)
 */
public class LikeRequestHelper implements DLConnectorHelper {
    
    private Parameter parameter;
    
    /**
     * 获得Feed单条的赞API接口URL和参数，未设置参数时返回null
     */
    @Override
    public String getApiUrl() {
        SignedApiRequest mSignedApiRequest = new SignedApiRequest();
        String mResult = null;
        if(parameter != null){
            Map<String,String> mParameterMap = parameter.b();
            // The API name is read from a string resource. The version is fixed at 1.0.
            mSignedApiRequest.setParam("api", TaoApplication.resources.getString(R.string.addormovelike));
            mSignedApiRequest.setParam("v", "1.0");
            
            // Optional keys are forwarded only when present, so a missing feedId, tuiUserId,
            // ownerId or type never reaches addParam.
            if(mParameterMap.containsKey("feedId")){
                mSignedApiRequest.addParam("feedId", mParameterMap.get("feedId"));
            }
            
            if(mParameterMap.containsKey("tuiUserId")){
                mSignedApiRequest.addParam("tuiUserId", mParameterMap.get("tuiUserId"));
            }
            
            if(mParameterMap.containsKey("ownerId")){
                mSignedApiRequest.addParam("ownerId", mParameterMap.get("ownerId"));
            }
            
            if(mParameterMap.containsKey("type")){
                mSignedApiRequest.addParam("type", mParameterMap.get("type"));
            }
            
            mResult = mSignedApiRequest.buildUrl(TaoApplication.apiBaseUrl);
        }
        return mResult;
    }

    /**
     * 重载该函数   设置数据解析
     */
    @Override
    public Object syncPaser(byte[] data) {
        LikeResult mResult = new LikeResult();
        try {
            ApiResponse mApiResponse = new ApiResponse();
            String jsonData = null;
            
            jsonData = new String(data, "UTF-8");
            // Removes every doubled backslash, because the literal is two backslash characters.
            // For example, x\\y becomes xy.
            jsonData = jsonData.replace("\\\\", "");
            
            // 解析jsonData
            if (jsonData.length() == 0) {
                // An empty body is failure with status -1, and it is reported through
                // onBusinessFail.
                mResult.a = "-1";
                mResult.feedId = (String) parameter.b().get("feedId");
                mResult.type = (String) parameter.b().get("type");
            } else{
                mApiResponse.parseResult(jsonData);
                if (mApiResponse.success) {
                    mResult.a = "0";
                    mResult.b = null;
                } else {
                    // On an error reply, the error info becomes the status string and the error
                    // code goes to b.
                    mResult.a = mApiResponse.errInfo;
                    mResult.b = mApiResponse.errCode;
                }
                mResult.feedId = (String) parameter.b().get("feedId");
                mResult.type = (String) parameter.b().get("type");
            }
        } catch (Exception e) {
            // Decode or parse exceptions end as -1 with the request fields still copied.
            e.printStackTrace();
            mResult.a = "-1";
            mResult.feedId = (String) parameter.b().get("feedId");
            mResult.type = (String) parameter.b().get("type");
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
