/*
 * Parses a JSON reply into the inherited success, error and data fields. Error replies and trade
 * replies are recognized, and everything else is reported as a failure.
 */
package com.taobao.mtop.components.util;

import android.taobao.connector.ApiResponse;

import org.json.JSONObject;

public class TopApiResponse extends ApiResponse {

	public static final int MISS_SESSION_CODE = 26;
	public static final int INVALID_SESSION_CODE = 27;
	
	@Override
	public TopApiResponse parseResult(String response) {
		// Reset first so a reused object never keeps an earlier success.
		success = false;
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("error_response")) {
				JSONObject json_error_info = json
						.getJSONObject("error_response");
				if (json_error_info.has("code")) {
					errCode = json_error_info.getString("code");
				}
				if (json_error_info.has("msg")) {
					errInfo = json_error_info.getString("msg");
				}
			} else if (json.has("trades_bought_get_response")||json.has("trades_sold_get_response")) {
				success = true;
				data = json;
			} else {
				success = false;
				// Valid JSON with neither an error object nor a trade response gets code "10100".
				errCode = "10100";
				errInfo = "网络请求延时";
			}
		} catch (Exception e) {
			success = false;
			// Text that is not valid JSON, or any other exception while parsing, gets code
			// "10103".
			errCode = "10103";
			errInfo = "网络请求延时";
		}
		return this;
	}
}
