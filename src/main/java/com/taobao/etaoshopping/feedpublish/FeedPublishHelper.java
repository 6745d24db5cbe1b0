/*
 * Builds the publish-feed API URL from a Parameter map and parses the reply into a plain
 * ResultDataObject whose payload carries the returned result. getApiUrl returns null unless
 * setParameter has been called first.
 */
package com.taobao.etaoshopping.feedpublish;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedPublishHelper implements DLConnectorHelper {
	private Parameter params;

	public String getApiUrl() {
		String apiUrl = null;
		SignedApiRequest request = new SignedApiRequest();
		if (params != null) {
			Map<String, String> data = params.getParams();
			// 1. set common data
			request.addCommonParam("api",
					TaoApplication.resources.getString(R.string.publishfeedtui));
			request.addCommonParam("v", "1.0");

			// 2. set request params
			if (data.containsKey("tuiUserId")) {
				request.addParam("tuiUserId", data.get("tuiUserId"));
			}
			if (data.containsKey("type")) {
				request.addParam("type", data.get("type"));
			}
			if (data.containsKey("sourceFeedId")) {
				request.addParam("sourceFeedId", data.get("sourceFeedId"));
			}
			if (data.containsKey("sourceCreatorId")) {
				request.addParam("sourceCreatorId", data.get("sourceCreatorId"));
			}
			if (data.containsKey("itemId")) {
				request.addParam("itemId", data.get("itemId"));
			}
			if (data.containsKey("content")) {
				request.addParam("content", data.get("content"));
			}
			if (data.containsKey("pics")) {
				request.addParam("pics", data.get("pics"));
			}
			if (data.containsKey("dist_x")) {
				request.addParam("dist_x", data.get("dist_x"));
			}
			if (data.containsKey("dist_y")) {
				request.addParam("dist_y", data.get("dist_y"));
			}
			if (data.containsKey("city")) {
				request.addParam("city", data.get("city"));
			}
			if (data.containsKey("address")) {
				request.addParam("address", data.get("address"));
			}
			if (data.containsKey("endFeedId")) {
				request.addParam("endFeedId", data.get("endFeedId"));
			}

			apiUrl = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return apiUrl;
	}

	@Override
	public Object syncPaser(byte[] data) {
		ResultDataObject receiveData = new ResultDataObject();

		try {
			ApiResponse ar = new ApiResponse();
			// Strips every < and > and every pair of consecutive backslashes; for example <b>x\\y
			// becomes bxy. An empty result skips parsing.
			String s = new String(data, "UTF-8").replace("<", "")
					.replace(">", "").replace("\\\\", "");
			if (s.length() != 0) {
				ar.parseResult(s);
				if (ar.success) {
					
					receiveData.key = "0";
					receiveData.value = null;
					
					// A missing result object is logged but not reported: key stays "0" and
					// payload stays unset, so the provider still signals success.
					try {
						JSONObject dataObj = ar.data;
						JSONObject resultObj = dataObj.getJSONObject("result");
						// opt returns whatever JSON value sits under result, or null when it is
						// absent, so the type of payload depends on the reply.
						receiveData.payload = resultObj.opt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					receiveData.key = ar.errInfo;
					receiveData.value = ar.errCode;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			receiveData.key = "-1";
		}

		return receiveData;
	}

	@Override
	public void setParameter(Parameter param) {
		this.params = param;
	}
}
