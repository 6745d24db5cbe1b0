/*
 * Builds the signed forward-count request URL from a stored Parameter, with version 1.0, and
 * parses the reply into a plain ResultDataObject. Unlike the follow helper, it copies no request
 * fields into the result.
 */
package com.taobao.etaoshopping.business.forward;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

public class ForwardCountHelper implements DLConnectorHelper {

    private Parameter parameter;

    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public String getApiUrl() {
        SignedApiRequest apiRequest = new SignedApiRequest();
        String url = null;
        // Returns null when a has not stored a parameter.
        if(parameter!=null){
            Map<String,String> params = parameter.b();

            apiRequest.a("api", TaoApplication.resources.getString(R.string.addforwardcountfeedtui));
            apiRequest.a("v", "1.0");

            //add api parameter now;
            if(params.containsKey("tuiUserNick ")){
                // Only these four keys are copied into params, which travel inside the JSON data;
                // other keys are ignored.
                apiRequest.addParam("tuiUserNick ", (String)params.get("tuiUserNick "));
            }
            if(params.containsKey("tuiUserId")){
                apiRequest.addParam("tuiUserId", (String)params.get("tuiUserId"));
            }
            if(params.containsKey("feedId")){
                apiRequest.addParam("feedId", (String)params.get("feedId"));
            }
            if(params.containsKey("addCount")){
                apiRequest.addParam("addCount", (String)params.get("addCount"));
            }
            url= apiRequest.a(TaoApplication.apiBaseUrl);
        }
        return url;
    }

    @Override
    public Object syncPaser(byte[] data) {
        ResultDataObject result = new ResultDataObject();
        try{
            ApiResponse response = new ApiResponse();
            String rawData = new String(data, "UTF-8");
            rawData = rawData.replace("\\\\", "");
            // An empty body skips parsing, so result.a keeps whatever the new ResultDataObject
            // holds; no "-1" is set here, unlike in the follow helper.
            if(rawData.length()!=0){
                response.parseResult(rawData);
                if(response.success){
                    // Only "0" counts as success in ForwardCountProvider; on failure, errInfo and
                    // errCode are copied.
                    result.a = "0";
                    result.b = null;
                }else{
                    result.a = response.errInfo;
                    result.b = response.errCode;
                }
            }
        }catch(Exception e){
            // Decoding or parsing errors, including a null data array, end with "-1".
            e.printStackTrace();
            result.a = "-1";
        }
        return result;
    }

}
