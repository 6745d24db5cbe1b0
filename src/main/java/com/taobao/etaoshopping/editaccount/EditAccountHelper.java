/*
 * Builds a signed version 2.0 request to the API named by the editaccounttui string resource,
 * copying whichever of five account fields are present in the Parameter. It parses the reply into
 * a ResultDataObject: success gives key "0" and no value, and failure gives the response's
 * resultCode as key with data.result.resultMessage as value. setParameter must come first, or
 * getApiUrl returns null.
 */
package com.taobao.etaoshopping.editaccount;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

/**
 * 修改推荐账号信息helper
 * @ClassName: EditAccountHelper.java
 *
 */
public class EditAccountHelper implements DLConnectorHelper{
	private Parameter param;
	@Override
	public String getApiUrl() {
		String url = null;
        SignedApiRequest localMtopRequest = new SignedApiRequest();

		if (this.param != null) {
	        // Each optional field keeps its own name in the request, and absent fields are left
	        // out instead of being sent empty.
	        Map<String, String> paramMap = param.getParams();
	        //推荐API
	        localMtopRequest.addSystemParam("api", TaoApplication.resources.getString(R.string.editaccounttui));
	        localMtopRequest.addSystemParam("v", "2.0");
	      //推荐大号用户昵称
	        if (paramMap.containsKey("userNick")) {
	            String mUserNick = (String) paramMap.get("userNick");
	            localMtopRequest.addParam("userNick", mUserNick);
	        }
	      //推荐大号id
	        if (paramMap.containsKey("tuiUserId")) {
	            String mtuiUserId = (String) paramMap.get("tuiUserId");
	            localMtopRequest.addParam("tuiUserId", mtuiUserId);
	        }
	      //推荐大号昵称
	        if (paramMap.containsKey("tuiUserNick")) {
	            String mtuiUserNick = (String) paramMap.get("tuiUserNick");
	            localMtopRequest.addParam("tuiUserNick", mtuiUserNick);
	        }
	      //推荐大号头像
	        if (paramMap.containsKey("headPic")) {
	            String mheadPic = (String) paramMap.get("headPic");
	            localMtopRequest.addParam("headPic", mheadPic);
	        }
	      //大号描述
	        if (paramMap.containsKey("description")) {
	            String mUserIntro = (String) paramMap.get("description");
	            localMtopRequest.addParam("description", mUserIntro);
	        }
	        
	        url = localMtopRequest.buildUrl(TaoApplication.apiBaseUrl);
		}
		
		return url;
	}

	@Override
	public Object syncPaser(byte[] rawData) {
		ResultDataObject resultDO = new ResultDataObject();
		try{
			ApiResponse mResponse = new ApiResponse();
            String mUnicodeContent = new String(rawData, "UTF-8");
            // Each pair of backslash characters is removed before parsing, the same as in
            // ComplainHelper.
            mUnicodeContent = mUnicodeContent.replace("\\\\", "");
            // On an empty body, key and value stay as the new ResultDataObject had them, so this
            // method never sets "0" in that case.
            if (mUnicodeContent.length() != 0) {
                mResponse.parseResult(mUnicodeContent);
                if(mResponse.success){
                	resultDO.key = "0";
                	resultDO.value = null;
                }else{
                	// Any key other than "0" makes EditAccountProvider report failure. If data or
                	// its result object is missing, getJSONObject throws and the catch sets key
                	// "-1".
                	resultDO.key = mResponse.resultCode;
                	resultDO.value = mResponse.data.getJSONObject("result").optString("resultMessage");
                }
            }
		}catch(Exception e){
			e.printStackTrace();
			// value is not set here, so a failure reported through this path carries no message.
			resultDO.key = "-1";
		}

        return resultDO;
	}

	@Override
	public void setParameter(Parameter param) {
		this.param = param;
	}

}
