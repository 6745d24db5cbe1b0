/*
 * Builds the signed request that removes one feed entry and reduces the reply to a status.
 * getApiUrl returns null until a(Parameter) has stored a parameter. syncPaser writes "0" to
 * result.a on success and the API error info and code on failure. It writes "-1" when decoding or
 * parsing throws.
 */
package com.taobao.etaoshopping.deletefeed;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

public class RemoveFeedHelper implements DLConnectorHelper {

	private Parameter parameter;
	@Override
	public String getApiUrl() {
		SignedApiRequest request = new SignedApiRequest();
        
		String url = null;
		if (null != parameter) {
			Map<String, String> params = parameter.b();

			request.addApiParam("api", TaoApplication.resources.getString(R.string.removefeedtui));
			request.addApiParam("v", "1.0");
			// Both ids are optional; a key missing from the map is left out of the request rather
			// than sent empty.
			if(params.containsKey("feedId")){
				request.addParam("feedId", params.get("feedId"));
			}
			
			if(params.containsKey("tuiUserId")){
				request.addParam("tuiUserId", params.get("tuiUserId"));
			}

			url = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {

		ResultDataObject result = new ResultDataObject();
		try {
			ApiResponse response = new ApiResponse();
			String resultStr = new String(data, "UTF-8");
			// Deletes every doubled backslash before parsing, as the search helpers do.
			resultStr= resultStr.replace("\\\\", "");

			// An empty body writes no status, so result keeps the values it was constructed with.
			if (resultStr.length() == 0) {
			} else {
				response.parseResult(resultStr);
			
				if (response.success) {
					result.a = "0";
					result.b = null;
				} else {
					result.a = response.errInfo;
					result.b = response.errCode;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.a = "-1";
		}
		return result;
	}

	@Override
	public void a(Parameter parameter) {
		this.parameter = parameter;
	}

}
