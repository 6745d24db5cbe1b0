/*
 * Builds a signed request URL for the API named by R.string.listbindingaccount and parses its
 * UTF-8 JSON reply into a BindingAccountListData. A Parameter must be passed through a() before
 * getApiUrl, because the URL is built only from that stored parameter. syncPaser then turns each
 * resultList entry into a BindingAccountItem.
 */
package com.taobao.etaoshopping.bindingaccount;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindingAccountConnectorHelper implements DLConnectorHelper {

	private Parameter	param;

	@Override
	public String getApiUrl() {
		// Stays null when no Parameter was set, so no request is built.
		String url = null;

		SignedApiRequest request = new SignedApiRequest();
		if (param != null) {
			Map<String, String> params = param.b();
			request.setParam("api", TaoApplication.resources.getString(R.string.listbindingaccount)); //$NON-NLS-1$
			request.setParam("v", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$

			// tuiUserId is the only caller key copied into the request; other keys in the map are
			// ignored.
			if (params.containsKey("tuiUserId")) { //$NON-NLS-1$
				request.addParam("tuiUserId", params.get("tuiUserId")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			url = request.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] result) {

		BindingAccountListData dataObject = new BindingAccountListData();
		try {
			ApiResponse rep = new ApiResponse();
			String str = new String(result, "UTF-8"); //$NON-NLS-1$
			// The Java literal is two backslash characters, so every such pair is removed before
			// parsing.
			str = str.replace("\\\\", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// An empty body skips parsing and returns the object without setting a, b or items.
			if (str.length() == 0) {
				// do nothing
			} else {

				rep.parseResult(str);
				if (rep.success) {
					// BindingAccountProvider treats an a of "0" as success.
					dataObject.a = "0"; //$NON-NLS-1$
					dataObject.b = null;

					JSONObject resultObj = rep.data.getJSONObject("result"); //$NON-NLS-1$
					// getBoolean throws when success is missing, which lands in the catch and sets
					// a to "-1".
					if (resultObj.getBoolean("success")) {
						if (resultObj.has("resultList")) {
							JSONArray poiArray = resultObj.getJSONArray("resultList"); //$NON-NLS-1$
							dataObject.items = new BindingAccountItem[poiArray.length()];
							for (int pi = 0; pi < poiArray.length(); pi++) {
								BindingAccountItem item = new BindingAccountItem();
								JSONObject objItem = poiArray.getJSONObject(pi);
								// optString yields an empty string for an absent key, so missing
								// item fields never throw.
								item.outUserId = objItem.optString("outUserId");
								item.outUserNick = objItem.optString("outUserNick");
								item.userType = objItem.optString("userType");
								item.isMain = objItem.optString("isMain");

								dataObject.items[pi] = item;
							}

						} else {
							// When the list key is absent, items is an empty array, not null.
							dataObject.items = new BindingAccountItem[0];
						}
					} else {
						// do nothing
					}
				} else {
					dataObject.a = "-1"; //$NON-NLS-1$
					dataObject.b = rep.errCode;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any decoding or JSON failure marks the result "-1".
			dataObject.a = "-1"; //$NON-NLS-1$
		}
		return dataObject;
	}

	@Override
	public void a(Parameter parameter) {
		this.param = parameter;
	}

}
