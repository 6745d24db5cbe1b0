/*
 * Turns paging parameters into a signed request URL for the follow-list API, then parses the raw
 * reply bytes into a PageDataObject filled with FollowItem objects. The framework passes a
 * Parameter in through a(), and getApiUrl() reads it later, so a() must run before a URL can be
 * built. Until then getApiUrl() returns null. syncPaser() catches every Exception raised while
 * decoding or parsing and records the failure in the returned page instead of throwing it.
 */
package com.taobao.etaoshopping.follow2;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.StringEscapeUtil;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowListConnector implements DLConnectorHelper{
	
	/**
	 * Set only by a(); while it is null, getApiUrl() returns null.
	 */
	private Parameter parameter;
	
	@Override
	public String getApiUrl() {
		String url = null;
        SignedApiRequest signedApiRequest = new SignedApiRequest();
        if (parameter != null) {
            Map<String, String> map = parameter.b();
            signedApiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listtofollow));
            signedApiRequest.addSystemParam("v", "1.0");
            String page = map.get("page");
            String n = map.get("n");
            // Converts the 1-based page number into a zero-based item offset: page 3 with n = 10
            // gives s = 20. A missing or non-numeric page or n makes parseInt throw
            // NumberFormatException, and this method does not catch it.
            int s = (Integer.parseInt(page) - 1) * Integer.parseInt(n);
            signedApiRequest.addDataParam("n", n);
            signedApiRequest.addDataParam("s", String.valueOf(s));
            // Optional filters are sent only when the caller put that key in the map, and the
            // stored value is passed on unchanged.
            if(map.containsKey("tuiUserId")){
            	signedApiRequest.addDataParam("tuiUserId", map.get("tuiUserId"));
            }
            if(map.containsKey("type")){
            	signedApiRequest.addDataParam("type", map.get("type"));
            }
            if(map.containsKey("city")){
            	signedApiRequest.addDataParam("city", map.get("city"));
            }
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
            // Each run of two consecutive backslashes is removed from the decoded UTF-8 text
            // before it is parsed as JSON.
            response = response.replace("\\\\", "");
            if (response.length() != 0) {
                ar.parseResult(response);
                if(ar.success){
                    pageData.b = "0";
                    pageData.c = null;
                    root = ar.data.getJSONObject("result");
                    // totalCount arrives as a string, which is unescaped and trimmed before
                    // parsing. When the key is absent, a keeps whatever value the new
                    // PageDataObject was created with.
                    if (root.has("totalCount")) {
                    	String num = ar.data.getJSONObject("result").getString("totalCount");
                    	num = StringEscapeUtil.a(num).trim();
                        pageData.a = Integer.parseInt(num);
                    }
                    // This inner success flag is checked separately from ar.success. When it is
                    // false, f is never filled, even though b has already been set to "0".
                    if (root.getBoolean("success")) {
                        if (root.has("resultList")) {
                            JSONArray results = root.getJSONArray("resultList");
                            // The array is sized to the reply, so a page can hold fewer than n
                            // items. optString gives an empty string, never null, for any missing
                            // field.
                            pageData.f = new ItemDataObject[results.length()];
                            for (int i = 0; i < results.length(); i++) {
                                FollowItem item = new FollowItem();
                                root = results.getJSONObject(i);
                                item.nick = root.optString("tuiUserNick");
                                item.userId = root.optString("tuiUserId");
                                item.headPic = root.optString("headPic");
                                item.type = root.optString("type");
                                pageData.f[i] = item;
                            }
                        } else {
                            // A missing resultList produces an empty array rather than null, which
                            // keeps an empty page distinct from the error paths, where f is null.
                            pageData.f = new ItemDataObject[0];
                        }
                    }
                }else{
                    pageData.b = ar.errInfo;
                    pageData.c = ar.errCode;
                    pageData.f = null;
                    pageData.a = 0;
                }
            }else{
                // The body was empty, so ar never parsed anything and c receives the errCode of an
                // unparsed ApiResponse.
                pageData.b = "-1";
                pageData.c = ar.errCode;
                pageData.f = null;
                pageData.a = 0;
            }
        } catch (Exception e) {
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
