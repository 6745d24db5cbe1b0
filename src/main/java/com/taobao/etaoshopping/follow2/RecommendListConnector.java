/*
 * Builds follow-list requests and parses their replies for one list assembled from two server
 * queries: type "1" entries first, then type "3" entries. The connector keeps state between calls.
 * getApiUrl() chooses the type and offset from followMode and offsetShifted, and syncPaser() flips
 * those flags after the first type "1" reply and uses the hint flags to mark the first item of a
 * segment. Calls therefore have to go getApiUrl() then syncPaser() for each page, starting from
 * page 1, which resets the sequence. Parsed entries are returned as FriendItem objects.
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

public class RecommendListConnector implements DLConnectorHelper{
	
	private Parameter parameter;
	
	/**
	 * Armed when a type "1" request starts at offset 0. The first item of the next parsed list
	 * then gets a fixed hint string, and the flag is cleared.
	 */
	private boolean   followHintPending = false;
	/**
	 * Works like followHintPending but for the first type "3" page, and writes a different fixed
	 * hint string.
	 */
	private boolean   recommendHintPending = false;
	/**
	 * True while the type "1" segment is being fetched. Page 1 sets it, and the first reply that
	 * ar parses clears it, so the type "1" segment normally covers a single page.
	 */
	private boolean   followMode = true;
	/**
	 * Set once the type "1" page has parsed successfully. From then on page numbers are lowered by
	 * one, so the type "3" list starts again at offset 0.
	 */
	private boolean   offsetShifted = false;
	/**
	 * Items per page, taken from the latest request's n and reused by syncPaser() when computing
	 * a.
	 */
	private int       pageSize = 0;
	
	@Override
	public String getApiUrl() {
		String url = null;
        SignedApiRequest signedApiRequest = new SignedApiRequest();
        if (parameter != null) {
            Map<String, String> map = parameter.b();
            signedApiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listtofollow));
            signedApiRequest.addSystemParam("v", "1.0");
            String page = map.get("page");
            /**
             * use page index and number of item per page to compute the global offset as the s parameter
             */
            pageSize = Integer.parseInt(map.get("n"));
            // Requesting page 1 restarts the sequence, so a refresh always begins again with the
            // type "1" page.
            if (Integer.parseInt(page) == 1) {
            	followMode = true;
            	offsetShifted = false;
            }
            if (offsetShifted) {
            	page = String.valueOf(Integer.parseInt(page) - 1);
            }
            // Worked example with n = 10: page 1 gives s = 0 with type "1". Once that reply
            // parses, page 2 is treated as page 1, giving s = 0 with type "3". Page 3 then gives s
            // = 10 with type "3".
            int s = pageSize * (Integer.parseInt(page) - 1);
            
            signedApiRequest.addDataParam("n", map.get("n"));
            signedApiRequest.addDataParam("s", String.valueOf(s));
            
            if(map.containsKey("tuiUserId")){
            	signedApiRequest.addDataParam("tuiUserId", map.get("tuiUserId"));
            }
            if(map.containsKey("city")){
            	signedApiRequest.addDataParam("city", map.get("city"));
            }
            
            String type = "";
            if (followMode) {
            	type = "1";
            } else {
            	type = "3";
            }
            signedApiRequest.addDataParam("type", type);
            
            // Hint flags are armed only for the first page of each type and cleared whenever the
            // other type is requested. This stops a leftover flag from marking an item in the
            // wrong segment.
            if (type.equals("1")) {
            	if (s == 0) {
            		followHintPending = true;
            	}
            } else {
            	followHintPending = false;
            }
            
            if (type.equals("3")) {
            	if (s == 0) {
            		recommendHintPending = true;
            	}
            } else {
            	recommendHintPending = false;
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
            response = response.replace("\\\\", "");
            if (response.length() != 0) {
                ar.parseResult(response);
                if(ar.success){
                    pageData.b = "0";
                    pageData.c = null;
                    root = ar.data.getJSONObject("result");
                    // The first type "1" reply ignores totalCount and reports a = pageSize + 1, so
                    // n = 10 gives a = 11. It then switches to type "3" with shifted page numbers.
                    if (followMode) {
                    	pageData.a = pageSize + 1;
                    	followMode = false;
                    	offsetShifted = true;
                    } else if (root.has("totalCount")) {
                    	String num = ar.data.getJSONObject("result").getString("totalCount");
                    	num = StringEscapeUtil.a(num).trim();
                        // After the shift, pageSize is added to the type "3" totalCount to count
                        // the type "1" page placed in front: totalCount 25 with n = 10 gives 35.
                        pageData.a = offsetShifted ? pageSize + Integer.parseInt(num) : Integer.parseInt(num);
                    }
                    if (root.getBoolean("success")) {
                        if (root.has("resultList")) {
                            JSONArray results = root.getJSONArray("resultList");
                            pageData.f = new ItemDataObject[results.length()];
                            for (int i = 0; i < results.length(); i++) {
                                FriendItem item = new FriendItem();
                                root = results.getJSONObject(i);
                                item.nick = root.optString("tuiUserNick");
                                item.userId = root.optString("tuiUserId");
                                item.headPic = root.optString("headPic");
                                item.type = root.optString("type");
                                // Only item 0 can carry a hint, and each flag is cleared as soon
                                // as it is used, so the same reply never gets a hint twice from
                                // it.
                                if (followHintPending && i == 0) {
                                	item.hint = "\u5df2\u52a0\u5165\u4e00\u6dd8\u901b\u8857\u7684\u597d\u53cb";
                                	followHintPending = false;
                                }
                                if (recommendHintPending && i == 0) {
                                	item.hint = "\u8fbe\u4eba\u63a8\u8350";
                                	recommendHintPending = false;
                                }
                                pageData.f[i] = item;
                            }
                        } else {
                            pageData.f = new ItemDataObject[0];
                        }
                    }
                }else{
                    pageData.b = ar.errInfo;
                    pageData.c = ar.errCode;
                    pageData.f = null;
                    
                    // A failed type "1" reply still moves on to type "3" and reports a = pageSize
                    // + 1, but offsetShifted stays false. So with n = 10, page 2 then asks for
                    // type "3" at s = 10.
                    if (followMode) {
                    	pageData.a = pageSize + 1;
                    	followMode = false;
                    } else {
                    	pageData.a = 0;
                    }
                }
            }else{
                pageData.b = "-1";
                pageData.c = ar.errCode;
                pageData.f = null;
                pageData.a = 0;
            }
        } catch (Exception e) {
            // On an exception, a and every mode and hint flag keep the values they had before this
            // call.
            e.printStackTrace();
            pageData.b = "-1";
            pageData.f = null;
        }
        return pageData;
	}

	@Override
	public void a(Parameter parameter) {
		this.parameter = parameter;
	}

}
