/*
 * Builds the URL for the account-binding API and turns the raw reply into an AccountResult.
 * getApiUrl() and syncPaser() both read the Parameter set through a(), so a() must be called
 * first; without it getApiUrl() returns null. The parser copies actionType, resUserType and
 * targetUserType from the request map into the result on every path. These paths are success,
 * error reply, empty body and exception, so a listener can tell which binding a reply belongs to.
 */
package com.taobao.etaoshopping.account2;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

/**
 * API请求帮助类，用于账号绑定
 */
public class AccountRequestHelper implements DLConnectorHelper {
    
    /**
     * Holds both the query values and the fields copied into the result. It stays null until a()
     * runs.
     */
    private Parameter parameter;
    
    /**
     * 获得账号绑定API接口URL和参数，未设置参数时返回null
     */
    @Override
    public String getApiUrl() {
        SignedApiRequest mSignedApiRequest = new SignedApiRequest();
        String mResult = null;
        if(parameter != null){
            Map<String,String> mParameterMap = parameter.b();
            // The API name comes from a string resource. api and v are set with setParam, while
            // the optional keys below use addParam.
            mSignedApiRequest.setParam("api", TaoApplication.resources.getString(R.string.bindingaccount));
            mSignedApiRequest.setParam("v", "1.0");
            
            // Each optional key reaches addParam only when the map contains it. An absent key is
            // left out of the request instead of being passed as null.
            if(mParameterMap.containsKey("actionType")){
                mSignedApiRequest.addParam("actionType", mParameterMap.get("actionType"));
            }
            
            if(mParameterMap.containsKey("resOutToken")){
                mSignedApiRequest.addParam("resOutToken", mParameterMap.get("resOutToken"));
            }
            
            if(mParameterMap.containsKey("targetOutToken")){
                mSignedApiRequest.addParam("targetOutToken", mParameterMap.get("targetOutToken"));
            }
            
            if(mParameterMap.containsKey("targetOutUserId")){
                mSignedApiRequest.addParam("targetOutUserId", mParameterMap.get("targetOutUserId"));
            }
            
            if(mParameterMap.containsKey("resUserType")){
                mSignedApiRequest.addParam("resUserType", mParameterMap.get("resUserType"));
            }
            
            if(mParameterMap.containsKey("targetUserType")){
                mSignedApiRequest.addParam("targetUserType", mParameterMap.get("targetUserType"));
            }
            
            if(mParameterMap.containsKey("tuiUserId")){
                mSignedApiRequest.addParam("tuiUserId", mParameterMap.get("tuiUserId"));
            }
            
            
            
            // buildUrl joins the collected params onto the application's shared API base URL.
            mResult = mSignedApiRequest.buildUrl(TaoApplication.apiBaseUrl);
        }
        return mResult;
    }

    /**
     * 重载该函数   设置数据解析
     */
    @Override
    public Object syncPaser(byte[] data) {
        AccountResult mResult = new AccountResult();
        try {
            ApiResponse mApiResponse = new ApiResponse();
            String jsonData = null;
            
            // A null array makes this constructor throw, which the catch below turns into a -1
            // result.
            jsonData = new String(data, "UTF-8");
            // The Java literal is two backslash characters, so every doubled backslash is stripped
            // before parsing. For example, a\\b becomes ab.
            jsonData = jsonData.replace("\\\\", "");
            
            // 解析jsonData
            if (jsonData.length() == 0) {
                // An empty body counts as failure with status -1, so AccountBusiness, which tests
                // for "0", reports it through onBusinessFail.
                mResult.a = "-1";
                mResult.actionType = (String) parameter.b().get("actionType");
                mResult.resUserType = (String) parameter.b().get("resUserType");
                mResult.targetUserType = (String) parameter.b().get("targetUserType");
            } else{
                mApiResponse.parseResult(jsonData);
                if (mApiResponse.success) {
                    mResult.a = "0";
                    mResult.b = null;
                } else {
                    // On an error reply, the error info becomes the status string and the error
                    // code goes to b. Unless that info equals "0", the business object reports
                    // failure.
                    mResult.a = mApiResponse.errInfo;
                    mResult.b = mApiResponse.errCode;
                }
                mResult.actionType = (String) parameter.b().get("actionType");
                mResult.resUserType = (String) parameter.b().get("resUserType");
                mResult.targetUserType = (String) parameter.b().get("targetUserType");
            }
        } catch (Exception e) {
            // Any decode or parse exception also ends as status -1, while the request fields are
            // still copied.
            e.printStackTrace();
            mResult.a = "-1";
            mResult.actionType = (String) parameter.b().get("actionType");
            mResult.resUserType = (String) parameter.b().get("resUserType");
            mResult.targetUserType = (String) parameter.b().get("targetUserType");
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
