/*
 * Builds signed request URLs for the message-list API from a stored Parameter and parses each
 * reply into MessageItem objects. getApiUrl() computes nextOffset from the requested page, and
 * syncPaser() reports it through a. The two calls must therefore run in that order for each page,
 * and a() must run before either so that a URL can be built.
 */
package com.taobao.etaoshopping.message;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListConnector implements DLConnectorHelper {
    
    /**
     * Set by getApiUrl() to n + offset + 1, one past the end of the requested page, and read by
     * the following syncPaser() call.
     */
    private int       nextOffset = 0;

    private Parameter parameter;

    @Override
    public String getApiUrl() {
        String url = null;
        SignedApiRequest signedApiRequest = new SignedApiRequest();
        if (parameter != null) {
            Map<String, String> map = parameter.b();
            signedApiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listmsgtui));
            signedApiRequest.addSystemParam("v", "1.0");
            if(map.containsKey("tuiUserId")){
            	signedApiRequest.addDataParam("tuiUserId", map.get("tuiUserId"));
            }
            
            String n = map.get("n");
            String page = map.get("page");
            // Example: n = 20 with page 2 gives offset 20 and nextOffset 41. A missing or
            // non-numeric n or page throws out of this method uncaught.
            int offset = (Integer.parseInt(n)) * (Integer.parseInt(page) - 1);
            nextOffset = Integer.parseInt(n) + offset + 1;
            signedApiRequest.addDataParam("n", map.get("n"));
            signedApiRequest.addDataParam("s", String.valueOf(offset));
            url = signedApiRequest.buildUrl(TaoApplication.apiBaseUrl);
        }
        return url;
    }

    @Override
    public Object syncPaser(byte[] data) {
        PageDataObject pageData = new PageDataObject();
        JSONObject root;
        try {
            ApiResponse ar = null;
            ar = new ApiResponse();
            String response = new String(data,"UTF-8");
            // Each run of two consecutive backslashes is removed before the JSON is parsed.
            response = response.replace("\\\\", "");
            if (response.length() != 0) {
                ar.parseResult(response);
                if(ar.success){
                    pageData.b = "0";
                    pageData.c = null;
                    root = ar.data.getJSONObject("result");
                    // When this inner flag is false, f and a keep their initial values even though
                    // b is already "0".
                    if (root.getBoolean("success")) {
                        if (root.has("resultList")) {
                            JSONArray results = root.getJSONArray("resultList");
                            pageData.f = new ItemDataObject[results.length()];
                            for (int i = 0; i < results.length(); i++) {
                                MessageItem item = new MessageItem();
                                root = results.getJSONObject(i);
                                // optInt and optString give 0 or an empty string for missing
                                // fields; the creation time comes from the key "screate".
                                item.messageType = root.optInt("messageType");
                                item.createTime = root.optString("screate");
                                item.userId = root.optString("userId");
                                item.nick = root.optString("nick");
                                item.headPic = root.optString("headPic");
                                // Each attribute value is read with optString, so numbers or
                                // nested objects are stored as their text. The values go into a
                                // HashMap, which does not keep the server's key order.
                                if (root.has("mapAttribute")) {
                                    JSONObject json = root.getJSONObject("mapAttribute");
                                    HashMap<String, String> mapAttribute = new HashMap<String, String>();
                                    Iterator<?> iter = json.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = json.optString(key);
                                        mapAttribute.put(key, value);
                                    }
                                    item.attributes = mapAttribute;
                                }
                                pageData.f[i] = item;
                            }
                            // A non-empty page reports a = nextOffset, while an empty array
                            // reports 0. Example: page 1 with n = 20 gives a = 21 even if only 5
                            // items came back.
                            if (results.length() == 0) {
                                pageData.a = 0;
                            } else {
                                pageData.a = nextOffset;
                            }
                        } else {
                            // Without a resultList, f is an empty array and a is nextOffset - 1,
                            // which equals offset + n: for example 20 for page 1 with n = 20.
                            pageData.f = new ItemDataObject[0];
                            pageData.a = nextOffset - 1;
                        }
                    }
                }else{
                    pageData.b = ar.errInfo;
                    pageData.c = ar.errCode;
                    pageData.f = null;
                    pageData.a = 0;
                }
            }else{
                // The body was empty, so ar was never parsed and c gets the errCode of an unparsed
                // ApiResponse.
                pageData.b = "-1";
                pageData.c = ar.errCode;
                pageData.f = null;
                pageData.a = 0;
            }
        } catch (Exception e) {
            // Any decoding, JSON or number failure resets b, f and a but leaves c as it was.
            e.printStackTrace();
            pageData.b = "-1";
            pageData.f = null;
            pageData.a = 0;
        }
        return pageData;
    }

    @Override
    public void a(Parameter parameter) {
        this.parameter = parameter;
    }
}
