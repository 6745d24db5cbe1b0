/*
 * Builds the signed URL for the shared-friends API from tuiUserId and itemId, and parses the JSON
 * reply into SharedFriendsData. getApiUrl returns null until setParameter has been called.
 * syncPaser catches its own errors and reports every problem through errorCode.
 */
package com.taobao.etaoshopping.business.sharedfriends;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐过一家店铺的好友：请求与解析
 */
public class SharedFriendsHelper implements DLConnectorHelper {

	private Parameter parameter;

	@Override
	public String getApiUrl() {
		if (parameter == null) {
			return null;
		}
		Map<String, String> params = parameter.getParams();
		SignedApiRequest apiRequest = new SignedApiRequest();
		apiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.sharedfriends));
		apiRequest.addSystemParam("v", "1.0");
		// For a missing key, params.get gives null, and that null is passed on as it is.
		apiRequest.addParam("tuiUserId", params.get("tuiUserId"));
		apiRequest.addParam("itemId", params.get("itemId"));
		return apiRequest.buildUrl(TaoApplication.apiBaseUrl);
	}

	@Override
	public Object syncPaser(byte[] data) {
		SharedFriendsData friendsData = new SharedFriendsData();
		try {
			ApiResponse response = new ApiResponse();
			// Every pair of consecutive backslashes is removed before parsing.
			String s = new String(data, "UTF-8").replace("\\\\", "");
			if (s.length() == 0 || !response.parseResult(s).success) {
				// An empty body gives code -1, and a failed API call takes its code from errInfo;
				// in both cases friends stays the empty array.
				friendsData.errorCode = s.length() == 0 ? "-1" : response.errInfo;
				return friendsData;
			}
			friendsData.errorCode = "0";
			// A missing result object throws into the catch; a missing resultList leaves zero
			// friends.
			JSONArray list = response.data.getJSONObject("result").optJSONArray("resultList");
			friendsData.friends = new SharedFriend[list != null ? list.length() : 0];
			for (int i = 0; i < friendsData.friends.length; i++) {
				JSONObject json = list.getJSONObject(i);
				SharedFriend friend = new SharedFriend();
				friend.tuiUserId = json.optString("tuiUserId");
				friend.nick = json.optString("tuiUserNick");
				friendsData.friends[i] = friend;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error gives code -1.
			friendsData.errorCode = "-1";
		}
		return friendsData;
	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
