/*
 * Builds the feed-count API URL from a Parameter map and turns the raw reply bytes into a
 * FeedCountResult. getApiUrl returns null until setParameter has supplied a Parameter, while
 * syncPaser works on the bytes alone.
 */
package com.taobao.etaoshopping.feedcount;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class FeedCountHelper implements DLConnectorHelper {
	private Parameter params;

	public String getApiUrl() {
		String apiUrl = null;
		SignedApiRequest request = new SignedApiRequest();
		if (params != null) {
			Map<String, String> data = params.getParams();
			// 1. set common data
			request.addCommonParam("api",
					TaoApplication.resources.getString(R.string.newcountfeed));
			request.addCommonParam("v", "1.0");

			// 2. set request params
			if (data.containsKey("tuiUserId")) {
				request.addParam("tuiUserId", data.get("tuiUserId"));
			}
			apiUrl = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return apiUrl;
	}

	@Override
	public Object syncPaser(byte[] data) {
		FeedCountResult receiveData = new FeedCountResult();

		try {
			ApiResponse ar = new ApiResponse();
			// Strips each pair of consecutive backslashes, so a\\b becomes ab, and an empty reply
			// is not parsed at all.
			String s = new String(data, "UTF-8").replace("\\\\", "");
			if (s.length() != 0) {
				ar.parseResult(s);
				if (ar.success) {
					receiveData.key = "0";
					receiveData.value = null;

					// Congratulation! Success.
					JSONObject dataObj = ar.data;
					JSONObject resultObj = dataObj.getJSONObject("result");
					// key is already "0" here, so a false inner flag still yields success with
					// result null. A missing object or flag throws into the catch, which gives key
					// "-1".
					if (resultObj.getBoolean("success")) {
						receiveData.result = resultObj.optString("result");
					}

				} else {
					receiveData.key = ar.errInfo;
					receiveData.value = ar.errCode;
				}
			}
		} catch (Exception e) {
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
