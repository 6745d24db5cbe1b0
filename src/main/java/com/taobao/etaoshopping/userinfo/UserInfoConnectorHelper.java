/*
 * Builds a signed request for the API named by R.string.infoaccounttui and parses the reply into a
 * UserInfoData2. The Parameter passed to a() supplies optional keys, each copied into the request
 * only when present. syncPaser reads the nested result.result object into the data fields.
 */
package com.taobao.etaoshopping.userinfo;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoConnectorHelper implements DLConnectorHelper {

	private Parameter	param;

	@Override
	public String getApiUrl() {
		// Null when a() was never called.
		String url = null;

		SignedApiRequest request = new SignedApiRequest();
		if (param != null) {
			Map<String, String> params = param.b();

			request.setParam("api", TaoApplication.resources.getString(R.string.infoaccounttui)); //$NON-NLS-1$
			// This API is requested at version 2.0, while the list helpers use 1.0.
			request.setParam("v", "2.0"); //$NON-NLS-1$ //$NON-NLS-2$

			// Each optional key is forwarded only if present; sid goes through setParam like api
			// and v, and the others go through addParam.
			if (params.containsKey("userType")) request.addParam("userType", params.get("userType")); //$NON-NLS-1$ //$NON-NLS-2$
			if (params.containsKey("sid")) request.setParam("sid", params.get("sid")); //$NON-NLS-1$ //$NON-NLS-2$
			if (params.containsKey("outToken")) request.addParam("outToken", params.get("outToken")); //$NON-NLS-1$ //$NON-NLS-2$
			if (params.containsKey("city")) request.addParam("city", params.get("city")); //$NON-NLS-1$ //$NON-NLS-2$

			if (params.containsKey("userNick")) { //$NON-NLS-1$
				request.addParam("userNick", params.get("userNick")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (params.containsKey("tuiUserId")) { //$NON-NLS-1$
				request.addParam("tuiUserId", params.get("tuiUserId")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			url = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] result) {
		UserInfoData2 dataObject = new UserInfoData2();
		try {

			ApiResponse rep = new ApiResponse();
			String str = new String(result, "UTF-8"); //$NON-NLS-1$
			// Removes every pair of consecutive backslash characters before parsing.
			str = str.replace("\\\\", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// An empty body returns the object with none of its fields set.
			if (str.length() == 0) {
				// do nothing
			} else {
				rep.parseResult(str);
				if (rep.success) {

					dataObject.a = "0"; //$NON-NLS-1$
					dataObject.b = null;

					JSONObject resultObj = rep.data.getJSONObject("result"); //$NON-NLS-1$
					// The profile sits one level deeper, in result.result. If the inner success is
					// false or that object is absent, a stays "0" while the profile text stays
					// null and the counts stay 0.
					if (resultObj.getBoolean("success") && resultObj.has("result")) { //$NON-NLS-1$ //$NON-NLS-2$
						resultObj = resultObj.getJSONObject("result");
						dataObject.tuiUserId = resultObj.optString("tuiUserId");
						dataObject.tuiUserNick = resultObj.optString("tuiUserNick");
						dataObject.headPic = resultObj.optString("headPic");
						dataObject.description = resultObj.optString("description");
						// optInt returns 0 for an absent or non-numeric count, and optString
						// returns an empty string for absent text.
						dataObject.followsCount = resultObj.optInt("followsCount");
						dataObject.fansCount = resultObj.optInt("fansCount");
						dataObject.type = resultObj.optString("type");
						dataObject.canPublish = resultObj.optString("canPublish");
					}

				} else {
					// a carries errInfo and b carries errCode; UserInfoProvider reports any a
					// other than "0" as a failure.
					dataObject.a = rep.errInfo;
					dataObject.b = rep.errCode;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Decoding or JSON errors set a to "-1" and b to an empty string.
			dataObject.a = "-1"; //$NON-NLS-1$
			dataObject.b = ""; //$NON-NLS-1$

		}
		return dataObject;
	}

	@Override
	public void a(Parameter parameter) {
		this.param = parameter;
	}

}
