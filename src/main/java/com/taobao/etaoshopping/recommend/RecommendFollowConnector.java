/*
 * Fetches one page of recommended follow users from the listfollowtui API and turns it into
 * RecommendFollowItem entries. getApiUrl converts the page number and page size from the parameter
 * into an offset. syncPaser keeps the response order and reads the total count used for paging.
 * Failures come back through the error fields of the returned PageDataObject.
 */
package com.taobao.etaoshopping.recommend;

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

public class RecommendFollowConnector  implements DLConnectorHelper{
	private Parameter parameter = null;

	@Override
	public String getApiUrl() {
		String url = null;
		SignedApiRequest request = new SignedApiRequest();
		if (parameter != null) {
			Map<String, String> param = parameter.getParams();
			request.addSystemParam("api", TaoApplication.resources.getString(R.string.listfollowtui));
			request.addSystemParam("v", "1.0");
			// offset of the first entry of the requested page
			int s = (Integer.parseInt(param.get("page")) - 1)* Integer.parseInt(param.get("n"));
			request.addParam("n", param.get("n"));
			request.addParam("s", String.valueOf(s));
			if (param.containsKey("tuiUserId")) {
				request.addParam("tuiUserId", param.get("tuiUserId"));
			}
			// isAll is forwarded only when supplied.
			if (param.containsKey("isAll")) {
				request.addParam("isAll", param.get("isAll"));
			}
			url = request.generateUrl(TaoApplication.apiBaseUrl);
		}
		
		return url;
	}

	@Override
	public Object syncPaser(byte[] content) {
		PageDataObject pageData = new PageDataObject();
		try{
			final ApiResponse output = new ApiResponse();
		String resultStr = new String(content, "UTF-8");
		resultStr = resultStr.replace("\\\\", "");
		if (resultStr.length() != 0) {
			output.parseResult(resultStr);
			if(output.success){	
				pageData.errorCode = "0";
				pageData.errorMessage = null;
				JSONObject dataObject = output.data.getJSONObject("result");
				if(dataObject.has("totalCount")){
					// totalCount is unescaped and trimmed before parsing; a value that is not a
					// number throws and ends in the error page of the catch below.
					String totalnum = StringEscapeUtil.unescape(dataObject.getString("totalCount")).trim();	
					pageData.totalNum = Integer.parseInt(totalnum);
				}
				boolean flag = dataObject.getBoolean("success");
				if(flag){
					if(dataObject.has("resultList")){
						JSONArray jsonArray = dataObject.getJSONArray("resultList");
						// The array is sized to the response list and filled in the same order,
						// without sorting or history entries.
						pageData.items = new ItemDataObject[jsonArray.length()];
						for(int i=0;i<jsonArray.length();i++){
							RecommendFollowItem item = new RecommendFollowItem();
							dataObject = jsonArray.getJSONObject(i);
							item.nick = dataObject.optString("tuiUserNick");
							item.userId = dataObject.optString("tuiUserId");
							item.headPic = dataObject.optString("headPic");
							item.type = dataObject.optString("type");
							pageData.items[i] = item;
						}
					}else{
						// A response without resultList yields an empty array rather than null.
						pageData.items = new ItemDataObject[0];
					}
				}
			}else{
				pageData.errorCode = output.errInfo;
				pageData.errorMessage  = output.errCode;
				pageData.items = null;
				pageData.totalNum = 0;
			}
		} else {
			pageData.errorCode = "-1";
			pageData.errorMessage  = output.errCode;
			pageData.items = null;
			pageData.totalNum = 0;
		}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception yields error code -1, no items and zero total.
			pageData.errorCode = "-1";
			pageData.items = null;
			pageData.totalNum = 0;
		}
		return pageData;
	}

	@Override
	public void setParameter(Parameter param) {
		this.parameter = param;
	}

	

}
