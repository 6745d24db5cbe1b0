/*
 * Connector helper for the add-comment API call. After a receives the request Parameter, getApiUrl
 * turns it into a signed URL and syncPaser turns the raw response bytes into an AddCommentResult.
 * The result's a field carries "0" on success, the server's error info on failure, or "-1" for an
 * empty body or any exception. In every case it echoes the request's feedId, feedOwnerId and
 * content back.
 */
package com.taobao.etaoshopping.addcomment;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class AddCommentHelper implements DLConnectorHelper {
    private Parameter parameter;
    @Override
    public String getApiUrl() {
        SignedApiRequest builder = new SignedApiRequest();
        String url = null;
        Map<String,String> map;
        if(parameter!=null){
            map = parameter.b();
            builder.setParam("api", TaoApplication.resources.getString(R.string.addcommenttui));
            builder.setParam("v", "1.0");
            if(map.containsKey("feedId")){
                builder.addParam("feedId", map.get("feedId"));
            }
            if(map.containsKey("feedOwnerId")){
                builder.addParam("feedOwnerId", map.get("feedOwnerId"));
            }
            if(map.containsKey("commenterId")){
                builder.addParam("commenterId", map.get("commenterId"));
            }
            if(map.containsKey("content")){
                builder.addParam("content", map.get("content"));
            }
            url = builder.buildUrl(TaoApplication.apiBaseUrl);
        }
        return url;
    }

    @Override
    public Object syncPaser(byte[] data) {
        AddCommentResult result = new AddCommentResult();
        try {
            ApiResponse response = new ApiResponse();
            // Removes every two-backslash sequence from the decoded text before it is parsed.
            String str = new String(data, "UTF-8").replace("\\\\", "");
            if (str.length() != 0) {
                response.parseResult(str);
                if (response.success) {
                    result.a = "0";
                    result.b=null;
                    JSONObject res = response.data.getJSONObject("result");
                    // result stays null when the inner object reports success false, even though a
                    // is already "0".
                    if(res.getBoolean("success")){
                        result.result = res.optString("result");
                    }
                } else {
                    // On failure, a holds the server's error info and b its error code.
                    result.a = response.errInfo;
                    result.b = response.errCode;
                }
                result.feedId = (String) parameter.b().get("feedId");
                result.feedOwnerId = (String) parameter.b().get("feedOwnerId");
                result.content = (String) parameter.b().get("content");
            } else {
                // empty response body
                result.a = "-1";
                result.feedId = (String) parameter.b().get("feedId");
                result.feedOwnerId = (String) parameter.b().get("feedOwnerId");
                result.content = (String) parameter.b().get("content");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from reading the inner JSON after a was set to "0",
            // turns a into "-1".
            result.a = "-1";
            result.feedId = (String) parameter.b().get("feedId");
            result.feedOwnerId = (String) parameter.b().get("feedOwnerId");
            result.content = (String) parameter.b().get("content");
        }
        return result;
    }

    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
    }

}
