/*
 * Turns a stored Parameter into a signed follow request URL and turns the raw reply into a
 * FollowTuiResult. a must run before getApiUrl and syncPaser, because both read the stored
 * parameter. Every result carries back the request's actionType and followIds.
 */
package com.taobao.etaoshopping.business.follow;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

public class FollowTuiHelper implements DLConnectorHelper {

    private Parameter parameter;

    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public String getApiUrl() {
        // A fresh request is made on each call, so the login fields its constructor adds reflect
        // the state at this moment.
        SignedApiRequest apiRequest = new SignedApiRequest();
        String url = null;
        // With no stored parameter, no request is built and null is returned.
        if(parameter!=null){
            Map<String,String> params = parameter.b();
            apiRequest.a("api", TaoApplication.resources.getString(R.string.addfollowtui));
            apiRequest.a("v", "2.0");

            //add api parameter now;
            if(params.containsKey("actionType")){
                // Only these five keys are copied into params, which travel inside the JSON data.
                // Other keys are ignored, and a null value is dropped by addParam.
                apiRequest.addParam("actionType", (String)params.get("actionType"));
            }
            if(params.containsKey("userNick")){
                apiRequest.addParam("userNick", (String)params.get("userNick"));
            }
            if(params.containsKey("tuiUserId")){
                apiRequest.addParam("tuiUserId", (String)params.get("tuiUserId"));
            }
            if(params.containsKey("followIds")){
                apiRequest.addParam("followIds", (String)params.get("followIds"));
            }
            if(params.containsKey("origin")){
                apiRequest.addParam("origin", (String)params.get("origin"));
            }

            url= apiRequest.a(TaoApplication.apiBaseUrl);
        }
        return url;
    }

    @Override
    public Object syncPaser(byte[] data) {
        FollowTuiResult result = new FollowTuiResult();
        try{
            ApiResponse response = new ApiResponse();
            String rawData = new String(data, "UTF-8");
            // Removes every pair of backslashes, because the Java literal is two backslash
            // characters; for example, a\\b becomes ab.
            rawData = rawData.replace("\\\\", "");
            // An empty body gives "-1", the same value as a failed read.
            if(rawData.length()==0){
                result.a = "-1";
                result.actionType = (String)parameter.b().get("actionType");
                result.followIds = (String)parameter.b().get("followIds");
            }else{
                response.parseResult(rawData);
                // a gets "0" on success; otherwise it gets errInfo, with errCode in b. The
                // provider treats only "0" as success.
                if(response.success){
                    result.a = "0";
                    result.b = null;
                }else{
                    result.a = response.errInfo;
                    result.b = response.errCode;
                }
                result.actionType = (String)parameter.b().get("actionType");
                result.followIds = (String)parameter.b().get("followIds");
            }
        }catch(Exception e){
            e.printStackTrace();
            result.a = "-1";
            result.actionType = (String)parameter.b().get("actionType");
            result.followIds = (String)parameter.b().get("followIds");
        }
        return result;
    }

}
