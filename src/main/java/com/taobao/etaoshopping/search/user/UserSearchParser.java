/*
 * Pages through user search results: getApiUrl turns the Parameter into a signed request, and
 * syncPaser converts the reply into a PageDataObject whose items are SearchUserItem objects.
 * Unlike the detail parser, it reads every entry of resultList plus the totalCount field used for
 * paging. Exceptions are caught and reported through errorCode, with items set to null.
 */
package com.taobao.etaoshopping.search.user;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.StringEscapeUtil;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户搜索接口
 */
public class UserSearchParser implements DLConnectorHelper {

	private Parameter param;

	@Override
	public String getApiUrl() {
		String url = null;
		SignedApiRequest api = new SignedApiRequest();
		if (param != null) {
			/**
			 * 参数: tui_user_nick_q 搜索的关键词; tui_user_nick 搜索好友用户昵称;
			 * tui_user_id 搜索好友用户ID; viewer_id 登陆用户ID;
			 * n 每页显示的数量; s 偏移量。
			 */
			Map<String, String> map = param.getParams();
			api.addSystemParam("api", TaoApplication.resources
					.getString(R.string.searchuser));
			api.addSystemParam("v", "1.0");
			if(map.containsKey("tui_user_nick_q")) {
				api.addParam("tui_user_nick_q", map.get("tui_user_nick_q"));
			}
			if(map.containsKey("tui_user_nick")) {
				api.addParam("tui_user_nick", map.get("tui_user_nick"));
			}
			if(map.containsKey("tui_user_id")) {
				api.addParam("tui_user_id", map.get("tui_user_id"));
			}
			if(map.containsKey("viewer_id")) {
				api.addParam("viewer_id", map.get("viewer_id"));
			}
			// n and s are sent on every request, with s taken from the nextIndex key, so the
			// caller must keep nextIndex pointing at the next offset.
			api.addParam("n", map.get("n"));
			api.addParam("s", map.get("nextIndex"));
			url = api.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] responseBody) {
		PageDataObject data = new PageDataObject();

		try {
			ApiResponse response = new ApiResponse();
			String results = new String(responseBody, "UTF-8");
			results = results.replace("\\\\", "");
			if (results.length() == 0) {
				data.errorCode = "-1";
				data.errorMessage = response.errCode;
				data.items = null;
				data.totalNum = 0;
			} else {
				response.parseResult(results);
				if (response.success) {
					data.errorCode = "0";
					data.errorMessage = null;
					JSONObject result = response.data.getJSONObject("result");
					String totnum_str;
					// totalCount arrives as a string; it is unescaped and trimmed before parseInt,
					// and a value that is still not an integer throws into the catch below.
					if (result.has("totalCount")) {
						totnum_str = result.getString("totalCount");
						totnum_str = StringEscapeUtil.unescape(totnum_str);
						totnum_str = totnum_str.trim();
						data.totalNum = Integer.parseInt(totnum_str);
					}
					boolean s = result.getBoolean("success");
					if (s) {
						// An empty or absent resultList yields a zero-length array and totalNum 0
						// rather than null. This lets a successful search with no hits be told
						// apart from a failure, where items is null.
						if (result.has("resultList")
								&& result.getJSONArray("resultList").length() > 0) {
							JSONArray resultList = result
									.getJSONArray("resultList");
							// The array has exactly as many slots as resultList has entries, and
							// the loop fills each slot in order.
							ItemDataObject[] dataItem = new ItemDataObject[resultList
									.length()];
							for (int i = 0; i < resultList.length(); i++) {
								SearchUserItem item = new SearchUserItem();
								JSONObject itemJson = resultList
										.getJSONObject(i);
								item.tuiUserId = itemJson.optString("tuiUserId");
								item.tuiUserNick = itemJson.optString("tuiUserNick");
								item.headPic = itemJson.optString("headPic");
								item.description = itemJson.optString("description");
								item.followsCount = itemJson.optInt("followsCount");
								item.fansCount = itemJson.optInt("fansCount");
								item.type = itemJson.optString("type");
								item.followStatus = itemJson.optString("isFollow");
								dataItem[i] = item;
							}
							data.items = dataItem;
						} else {
							data.items = new ItemDataObject[0];
							data.totalNum = 0;
						}
					}
				} else {
					data.errorCode = response.errInfo;
					data.errorMessage = response.errCode;
					data.items = null;
					data.totalNum = 0;
				}
			}

		} catch (Exception e) {
			// totalNum keeps whatever value was already set when an exception happens after it was
			// parsed.
			e.printStackTrace();
			data.errorCode = "-1";
			data.items = null;
		}

		return data;
	}

	@Override
	public void setParameter(Parameter param) {
		this.param = param;
	}

}
