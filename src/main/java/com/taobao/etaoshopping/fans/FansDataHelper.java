/*
 * Builds the signed request URL for one page of a user's fans and turns the JSON reply into a
 * PageDataObject of FanDataObject items. Unlike the comment helper it keeps no paging state of its
 * own: the total comes straight from the server's totalCount. getApiUrl needs setParameter to have
 * been called first, or it returns null.
 */
package com.taobao.etaoshopping.fans;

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
 * 获取Fans列表的DataSourceHelper
 *
 */
public class FansDataHelper implements DLConnectorHelper {

	private Parameter parameter;

	@Override
	public String getApiUrl() {
		SignedApiRequest apiRequest = new SignedApiRequest();
		String url = null;
		if (parameter != null) {
			Map<String, String> params = parameter.getParams();

			apiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listfanstui));
			apiRequest.addSystemParam("v", "1.0");

			// Zero-based offset, for example page=2 and n=20 give s=20; a missing or non-numeric
			// value throws NumberFormatException here.
			int s = (Integer.parseInt(params.get("page")) - 1) * Integer.parseInt(params.get("n"));
			apiRequest.addParam("n", params.get("n"));
			apiRequest.addParam("s", String.valueOf(s));

			if (params.containsKey("tuiUserId")) {
				apiRequest.addParam("tuiUserId", params.get("tuiUserId"));
			}
			url = apiRequest.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		String totalnum;
		PageDataObject listDO = new PageDataObject();
		ApiResponse response = new ApiResponse();
		try {
			// 首先去除非法字符
			String s = new String(data, "UTF-8");
			s = s.replace("\\\\", "");

			if (s.length() != 0) {
				response.parseResult(s);
				if (response.success) {
					listDO.errorCode = "0";
					listDO.errorMessage = null;

					JSONObject jObject = response.data.getJSONObject("result");
					// 获得总数
					if (jObject.has("totalCount")) {
						totalnum = jObject.getString("totalCount");
						// 处理坏数据
						totalnum = StringEscapeUtil.unescapeHtml(totalnum).trim();
						listDO.totalNum = Integer.parseInt(totalnum);
					}

					if (jObject.getBoolean("success")) {
						if (jObject.has("resultList")) {
							JSONArray jsonArray = jObject.getJSONArray("resultList");
							listDO.items = new ItemDataObject[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								FanDataObject itemDO = new FanDataObject();
								JSONObject jsonItem = jsonArray.getJSONObject(i);

								itemDO.userNick = jsonItem.optString("tuiUserNick");
								itemDO.userId = jsonItem.optString("tuiUserId");
								itemDO.headPic = jsonItem.optString("headPic");
								itemDO.type = jsonItem.optString("type");
								listDO.items[i] = itemDO;
							}
						} else {
							// With no resultList the page is empty but keeps the total read from
							// totalCount.
							listDO.items = new ItemDataObject[0];
						}
					}
				} else {
					listDO.errorCode = response.errInfo;
					listDO.errorMessage = response.errCode;
					listDO.items = null;
					listDO.totalNum = 0;
				}
			} else {
				listDO.errorCode = "-1";
				listDO.errorMessage = response.errCode;
				listDO.items = null;
				listDO.totalNum = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			listDO.errorCode = "-1";
			listDO.items = null;
			listDO.totalNum = 0;

		}
		return listDO;
	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}

}
