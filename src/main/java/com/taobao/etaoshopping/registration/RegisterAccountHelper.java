/*
 * Builds the account-registration API URL from a Parameter map and parses the reply into a
 * RegisterAccountResult that carries the new user's profile. getApiUrl returns null until
 * setParameter supplies the map.
 */
package com.taobao.etaoshopping.registration;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class RegisterAccountHelper implements DLConnectorHelper {
	private Parameter params;

	public String getApiUrl() {
		String apiUrl = null;
		SignedApiRequest request = new SignedApiRequest();
		if (params != null) {
			Map<String, String> data = params.getParams();
			// 1. set common data
			request.addCommonParam("api",
					TaoApplication.resources.getString(R.string.registaccount));
			request.addCommonParam("v", "1.0");

			// 2. set request params
			if (data.containsKey("sid")) {
				request.addCommonParam("sid", data.get("sid"));
			}
			if (data.containsKey("userNick")) {
				request.addParam("userNick", data.get("userNick"));
			}
			if (data.containsKey("outToken")) {
				request.addParam("outToken", data.get("outToken"));
			}
			if (data.containsKey("userType")) {
				request.addParam("userType", data.get("userType"));
			}
			if (data.containsKey("city")) {
				request.addParam("city", data.get("city"));
			}
			if (data.containsKey("tuiUserNick ")) {
				request.addParam("tuiUserNick ", data.get("tuiUserNick "));
			}

			apiUrl = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return apiUrl;
	}

	@Override
	public Object syncPaser(byte[] data) {
		RegisterAccountResult receiveData = new RegisterAccountResult();

		try {
			ApiResponse ar = new ApiResponse();
			// Removes doubled backslashes, and an empty body skips parsing.
			String s = new String(data, "UTF-8").replace("\\\\", "");
			if (s.length() != 0) {
				ar.parseResult(s);
				if (ar.success) {
					receiveData.key = "0";
					receiveData.value = null;

					// Congratulation! Success.
					JSONObject dataObj = ar.data;
					JSONObject resultObj = dataObj.getJSONObject("result");
					// Profile fields are read with opt calls, so a missing string becomes "" and a
					// missing count becomes 0 instead of failing.
					if (resultObj.getBoolean("success")) {
						JSONObject subResultObj = resultObj.getJSONObject("result");
						receiveData.tuiUserId=subResultObj.optString("tuiUserId");
						receiveData.tuiUserNick=subResultObj.optString("tuiUserNick");						
						receiveData.headPic=subResultObj.optString("headPic");
						receiveData.description=subResultObj.optString("description");
						receiveData.followsCount=subResultObj.optInt("followsCount");
						receiveData.fansCount=subResultObj.optInt("fansCount");
						receiveData.type=subResultObj.optString("type");
						receiveData.canPublish=subResultObj.optString("canPublish");
					} else {
						receiveData.key = "-1";
						receiveData.value = "";
					}

				} else {
					// The server error code is kept in value, while key here is always "-1", so
					// the provider's "0" check rejects it.
					receiveData.key = "-1";
					receiveData.value = ar.errCode;
				}
			}
		} catch (Exception e) {
			// A missing result object or success flag also lands here.
			e.printStackTrace();
			receiveData.key = "-1";
			receiveData.value = "";
		}

		return receiveData;
	}

	@Override
	public void setParameter(Parameter param) {
		this.params = param;
	}
}
