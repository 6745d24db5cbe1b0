/*
 * Builds the signed request URL for removing a comment and parses the response into a
 * ResultDataObject. The parameter must be handed over with a(...) first; RemoveCommentProvider
 * does this before the connector runs.
 */
package com.taobao.etaoshopping.deletecomment;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

public class RemoveCommentConnectorHelper implements DLConnectorHelper {
	private Parameter parameter;
	/**
	 * Returns null until a parameter is set. Only feedId, tuiUserId and commentId are copied, and
	 * each only when present.
	 */
	@Override
	public String getApiUrl() {
		SignedApiRequest request = new SignedApiRequest();
		if (parameter != null) {
			Map<String,String> params = parameter.b();
			request.addSystemParam("api", TaoApplication.resources.getString(R.string.removecommenttui));
			request.addSystemParam("v", "1.0");
			if(params.containsKey("feedId")){
				request.addParam("feedId", params.get("feedId"));
			}
			if(params.containsKey("tuiUserId")){
				request.addParam("tuiUserId", params.get("tuiUserId"));
			}
			if(params.containsKey("commentId")){
				request.addParam("commentId", params.get("commentId"));
			}
			return request.buildUrl(TaoApplication.apiBaseUrl);
		}

		return null;
	}

	/**
	 * Sets "0" on success, the server's errInfo and errCode on failure, and "-1" if decoding or
	 * parsing throws. An empty body leaves the fields at their defaults. The replace removes every
	 * pair of backslashes, so a\\b becomes ab.
	 */
	@Override
	public Object syncPaser(byte[] content) {
		ResultDataObject resultData = new ResultDataObject();
		try {
			ApiResponse response = new ApiResponse();
			String contentData = new String(content,"UTF-8");
			contentData=contentData.replace("\\\\", "");
			if (contentData.length() != 0) {
				response.parseResult(contentData);
				if (response.success) {
					resultData.a = "0";
					resultData.b = null;
				}else{
					resultData.a = response.errInfo;
					resultData.b = response.errCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 异常解析错误
			resultData.a = "-1";
		}
		return resultData;
	}

	@Override
	public void a(Parameter parameter) {
		this.parameter = parameter;
		
	}

}
