/*
 * Builds the signed request URL for one page of a feed's comments and turns the JSON reply into a
 * PageDataObject of CommentData items. getApiUrl reads the paging values from the shared Parameter
 * and stores nextStart, which syncPaser later reports as totalNum. syncPaser also writes the
 * server's endTime back into that Parameter, so the next getApiUrl sends it as startTime.
 * getApiUrl must therefore run before syncPaser for the total to match the page just requested.
 */
package com.taobao.etaoshopping.comment;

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

public class CommentDataHelper implements DLConnectorHelper {

	private Parameter parameter;
	/**
	 * One past the last row index of the page last requested by getApiUrl; syncPaser reports it as
	 * the list total.
	 */
	private int nextStart = 0;
	@Override
	public String getApiUrl() {
		SignedApiRequest apiRequest = new SignedApiRequest();
		String url = null;
		if(parameter!=null){
			Map<String, String> params = parameter.getParams();
			
			apiRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.listcommenttui));
			apiRequest.addSystemParam("v", "1.0");
			
			if (params.containsKey("feedId")) {
				apiRequest.addParam("feedId", params.get("feedId"));
			}
			
			// endTime wins over startTime because syncPaser stores each reply's endTime here, so
			// later pages stay anchored to the time the server returned.
			if (params.containsKey("endTime")) {
				apiRequest.addParam("startTime", params.get("endTime"));
			} else if (params.containsKey("startTime")) {
				apiRequest.addParam("startTime", params.get("startTime"));
			}
			
			// A missing or non-numeric "n" or "page" makes parseInt throw NumberFormatException
			// here.
			int n = Integer.parseInt(params.get("n"));
			// Zero-based offset: for n=10 and page=3, s=20 and nextStart becomes 31.
			int s = (Integer.parseInt(params.get("page"))-1)* n;
			
			nextStart = s + n + 1;
			apiRequest.addParam("n", params.get("n"));
			apiRequest.addParam("s", String.valueOf(s));
			
			url = apiRequest.buildUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		PageDataObject listDO = new PageDataObject();
		try {
			// 首先去除非法字符
			ApiResponse response = new ApiResponse();
			String s = new String(data, "UTF-8");
			// Every double backslash in the raw text is removed before parsing.
			s = s.replace("\\\\", "");

			if (s.length() != 0) {
				response.parseResult(s);

				if (response.success) {
					listDO.errorCode = "0";
					listDO.errorMessage = null;

					JSONObject jObject = response.data.getJSONObject("result");
					// When result.success is false only errorCode and errorMessage are set; items
					// and totalNum are left as the new PageDataObject holds them.
					if (jObject.getBoolean("success")) {
						
						// optString yields "" when endTime is absent, so the stored endTime is
						// then replaced by an empty string.
						parameter.putParam("endTime", jObject.optString("endTime"));
						
						if (jObject.has("resultList")) {
							JSONArray jsonArray = jObject.getJSONArray("resultList");
							listDO.items = new ItemDataObject[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentData itemDO = new CommentData();
								JSONObject jsonItem = jsonArray.getJSONObject(i);

								itemDO.commentId = jsonItem.optString("commentId");
								itemDO.tuiUserId = jsonItem.optString("commenterId");
								itemDO.tuiUserNick = jsonItem.optString("commenterNick");

								itemDO.commentTime = jsonItem.optString("gmtCreate");
								itemDO.headPic = jsonItem.optString("commenterHeadImage");
								
								itemDO.content = jsonItem.optString("content");
								
								listDO.items[i] = itemDO;
							}
							// A non-empty page reports nextStart, one more than the rows up to it
							// (31 after page 3 of 10), which the list layer can read as more rows
							// possibly remaining; an empty array reports 0.
							if(jsonArray.length() == 0){
								listDO.totalNum = 0;
							}else{
								listDO.totalNum = nextStart;
							}
						} else {
							listDO.items = new ItemDataObject[0];
							// Without resultList the total is s + n, for example 30 after page 3
							// of 10.
							listDO.totalNum = nextStart-1;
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
