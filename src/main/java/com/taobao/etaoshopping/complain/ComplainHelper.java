/*
 * Builds the signed request URL for the feedback API and turns the raw response into a
 * ResultDataObject whose key is "0" on success and "-1" otherwise, with a localized message as its
 * value. The connector must call setParameter before getApiUrl, because without a parameter
 * getApiUrl returns null and no URL is built. In syncPaser, an empty body, a failed response and
 * any caught exception all end with key "-1". Only INVALIDSID gets a message of its own.
 */
package com.taobao.etaoshopping.complain;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.account.UserAccount;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.util.Map;

public class ComplainHelper implements DLConnectorHelper
{
    private Parameter param;

    @Override
    public String getApiUrl()
    {
    	
        String url = null;
        SignedApiRequest localMtopRequest = new SignedApiRequest();
        // With no parameter set, url stays null and is returned as is.
        if (this.param != null) {
            // Raw Map, so each value is cast to String when read.
            Map paramMap = this.param.getParams();
            localMtopRequest.addSystemParam("api", "com.taobao.client.user.feedback");
            localMtopRequest.addSystemParam("v", "androidClient");
            localMtopRequest.addParam("apptype", "etao_android");

            // Content is sent only when the caller supplied it; otherwise the request goes out
            // without that field.
            if (paramMap.containsKey("content")){
            	localMtopRequest.addParam("content",(String)paramMap.get("content"));
            }
            
            // sid comes from the userId of the account AccountManager holds for
            // TaobaoAccountProvider, not from the Parameter, so the caller cannot override it.
            String sid =((UserAccount) AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).userId;
            
            localMtopRequest.addParam("sid", sid);
            
            // This request uses apiBaseUrlv2, while the other helpers in this package family use
            // apiBaseUrl.
            url = localMtopRequest.buildUrl(TaoApplication.apiBaseUrlv2);
        }

        return url;
    }

    @Override
    public Object syncPaser(byte[] all) {
        ResultDataObject resultData = new ResultDataObject();
        try {
            ApiResponse localMtopResponse = new ApiResponse();
            // The literal "\\\\" is two backslash characters, so every such pair is removed before
            // parsing. For example, a\\b becomes ab.
            String str = new String(all, "UTF-8").replace("\\\\", "");
            if (str.length() != 0) {
                localMtopResponse.parseResult(str);
                if (localMtopResponse.success) {
                    // ComplainProvider treats only the key "0" as success.
                    resultData.key = "0";
                    resultData.value =TaoApplication.context.getResources().getString(R.string.complain_success);

                } else if (localMtopResponse.errCode.equals("INVALIDSID")) {
                    resultData.key ="-1";
                    resultData.value=TaoApplication.context.getResources().getString(R.string.complain_invalidsid);
                } else {
                    resultData.key ="-1";
                    resultData.value=TaoApplication.context.getResources().getString(R.string.complain_failed);
                }
            }else {
                resultData.key= "-1";
                resultData.value=TaoApplication.context.getResources().getString(R.string.complain_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultData.key = "-1";
            resultData.value=TaoApplication.context.getResources().getString(R.string.complain_failed);
        }

        return resultData;
    }


	@Override
	public void setParameter(Parameter parameter) {
		this.param = parameter;
		
	}
}
