/*
 * Builds the signed request URL for the liked-users list from the current Parameter and parses the
 * JSON reply into a PageDataObject of LikeDataObject items. The parameter must be set first,
 * because getApiUrl returns null until then. syncPaser does not let parse errors escape; it
 * reports them through an error code other than "0".
 */
package com.taobao.etaoshopping.business.likelist;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赞过一条推荐的用户：请求与解析
 */
public class LikeListHelper implements DLConnectorHelper {

	private Parameter parameter;

	@Override
	public String getApiUrl() {
		if (parameter == null) {
			return null;
		}
		Map<String, String> params = parameter.getParams();
		SignedApiRequest apiRequest = new SignedApiRequest();
		apiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listliketui));
		apiRequest.addSystemParam("v", "1.0");
		// Only the optional filters present in the parameter are sent; absent keys are left out
		// rather than sent empty.
		for (String key : new String[] { "feedId", "ownerId", "listType", "tuiUserId" }) {
			if (params.containsKey(key)) {
				apiRequest.addParam(key, params.get(key));
			}
		}
		// Both n (the page size) and page must be present and numeric, or parseInt throws.
		int n = Integer.parseInt(params.get("n"));
		apiRequest.addParam("n", String.valueOf(n));
		// s is the zero-based offset of the page's first row; for example, page 3 with n 20 gives
		// s = 40.
		apiRequest.addParam("s", String.valueOf((Integer.parseInt(params.get("page")) - 1) * n));
		return apiRequest.buildUrl(TaoApplication.apiBaseUrl);
	}

	@Override
	public Object syncPaser(byte[] data) {
		PageDataObject listDO = new PageDataObject();
		try {
			ApiResponse response = new ApiResponse();
			// Every pair of consecutive backslashes is removed from the body before it is parsed.
			String s = new String(data, "UTF-8").replace("\\\\", "");
			if (s.length() == 0 || !response.parseResult(s).success) {
				// An empty body is reported as code -1. Otherwise the failure details are copied
				// from the parsed response, and the total is set to 0.
				listDO.errorCode = s.length() == 0 ? "-1" : response.errInfo;
				listDO.errorMessage = response.errCode;
				listDO.totalNum = 0;
				return listDO;
			}
			listDO.errorCode = "0";
			JSONObject result = response.data.getJSONObject("result");
			// A missing totalCount counts as 0; a non-numeric one throws and lands in the catch
			// below.
			listDO.totalNum = Integer.parseInt(result.optString("totalCount", "0").trim());
			JSONArray list = result.optJSONArray("resultList");
			// A missing resultList gives an empty items array rather than null.
			listDO.items = new ItemDataObject[list != null ? list.length() : 0];
			for (int i = 0; i < listDO.items.length; i++) {
				JSONObject json = list.getJSONObject(i);
				LikeDataObject item = new LikeDataObject();
				item.tuiUserId = json.optString("tuiUserId");
				item.tuiUserNick = json.optString("tuiUserNick");
				item.headImg = json.optString("headPic");
				listDO.items[i] = item;
			}
		} catch (Exception e) {
			// Any parse error, including a missing result object, gives code -1 and total 0.
			e.printStackTrace();
			listDO.errorCode = "-1";
			listDO.totalNum = 0;
		}
		return listDO;
	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
