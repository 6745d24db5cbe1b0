/*
 * Looks up one user by nickname: getApiUrl builds a signed request from the Parameter given to
 * setParameter, and syncPaser maps the first entry of resultList onto a SearchUserItem. Exceptions
 * are caught and shown as errorCode "-1" instead of escaping.
 */
package com.taobao.etaoshopping.search.user;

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
 * 搜讨喜网好友详情接口
 */
public class UserDetailParser implements DLConnectorHelper {

	private Parameter param;

	@Override
	public String getApiUrl() {
		String url = null;
		SignedApiRequest api = new SignedApiRequest();
		if (param != null) {
			/**
			 * 参数: tui_user_nick 搜索好友用户昵称;
			 * viewer_id 登陆用户ID;
			 * n 每页显示的数量; s 偏移量。只取第一条结果。
			 */
			Map<String, String> map = param.getParams();
			// Uses the same API name as UserSearchParser; the difference lies in the fixed paging
			// values sent below.
			api.addSystemParam("api", TaoApplication.resources
					.getString(R.string.searchuser));
			api.addSystemParam("v", "1.0");
			if(map.containsKey("tui_user_nick")) {
				api.addParam("tui_user_nick", map.get("tui_user_nick"));
			}
			if(map.containsKey("viewer_id")) {
				api.addParam("viewer_id", map.get("viewer_id"));
			}
			// The caller's values for n and s are ignored: when a key is present, n is sent as "1"
			// and s as "0", so the server is asked for only the first match; when a key is absent,
			// it is not sent at all.
			if(map.containsKey("n")) {
				api.addParam("n", "1");
			}
			if(map.containsKey("s")) {
				api.addParam("s", "0");
			}
			url = api.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] responseBody) {
		SearchUserItem item = new SearchUserItem();
		try {
			ApiResponse response = new ApiResponse();
			String results = new String(responseBody, "UTF-8");
			// Strips every doubled backslash before JSON parsing, as the shop parser does.
			results = results.replace("\\\\", "");
			if (results.length() == 0) {
				item.errorCode = "-1";
				item.errorMessage = response.errCode;
			} else {
				response.parseResult(results);
				// errorCode stays "0" when resultList exists but is empty, leaving every user
				// field unset; callers must not treat "0" as proof that a user was found.
				if (response.success) {
					item.errorCode = "0";
					item.errorMessage = null;
					JSONObject result = response.data.getJSONObject("result");
					boolean s = result.getBoolean("success");
					if (s) {
						if (result.has("resultList")) {
							JSONArray resultList = result
									.getJSONArray("resultList");
							if (resultList.length() > 0) {
								JSONObject jsonitem = resultList
										.getJSONObject(0);
								item.tuiUserId = jsonitem.optString("tuiUserId");
								item.tuiUserNick = jsonitem.optString("tuiUserNick");
								item.headPic = jsonitem.optString("headPic");
								item.description = jsonitem.optString("description");
								item.followsCount = jsonitem.optInt("followsCount");
								item.fansCount = jsonitem.optInt("fansCount");
								item.type = jsonitem.optString("type");
								item.followStatus = jsonitem.optString("isFollow");
							}
						} else {
							item.errorCode = "-1";
							item.errorMessage = response.errCode;
						}
					} else {
						item.errorCode = "-1";
						item.errorMessage = response.errCode;
					}
				} else {
					item.errorCode = response.errInfo;
					item.errorMessage = response.errCode;
				}
			}
		} catch (Exception e) {
			// Any JSON or decoding failure resets errorCode to "-1".
			e.printStackTrace();
			item.errorCode = "-1";
		}
		return item;
	}

	@Override
	public void setParameter(Parameter param) {
		this.param = param;
	}

}
