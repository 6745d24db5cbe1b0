/*
 * Builds the autologin request URL from a stored login token and turns the reply into a string
 * map. The constructor copies token, appkey, appsec and nick out of the caller's map. getApiUrl
 * signs them with the session's credentials and a fresh time stamp. syncPaser reports the outcome
 * under the "ret" key as "SUCCESS" with user fields, or "FAIL" with an error text.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.util.PhoneInfo;
import android.taobao.util.StringEscapeUtil;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TaoApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginConnectorHelper implements ConnectorHelper
{
    private TBSessionData session;
    private String token;
    private String appkey;
    private String appsec;
    private String nick;

    /**
     * Keys absent from params come back null. A null appkey, appsec or nick only drops the
     * topToken part of the request. A null params map throws NullPointerException.
     */
    public AutoLoginConnectorHelper(TBSessionData session, Map<String, String> params)
    {
        this.session = session;
        this.token = params.get("token");
        this.appkey = params.get("appkey");
        this.appsec = params.get("appsec");
        this.nick = params.get("nick");

    }

    @Override
    public String getApiUrl()
    {
        // Seconds since the epoch as a string, e.g. 1234567890 ms becomes "1234567". It is
        // computed on each call, and the same value feeds both the request and topToken so the two
        // agree.
        String time = String.valueOf(new Date().getTime() / 1000L);
        TaoApiRequest request = new TaoApiRequest(session.getAppKey(), session.getAppSecret(), session.getTtid(), null,
            null, "*", PhoneInfo.a(session.getApplicationContext()), PhoneInfo.b(session
                    .getApplicationContext()), time);
        request.api = "com.taobao.client.sys.autologin";
        request.addDataParam("token", token);
        // topToken is signgbk(appkey + signgbk(appsec) + nick + time). With appkey "k", appsec
        // "s", nick "n" and time "100", the outer input is "k" + signgbk("s") + "n100".
        if (appkey != null && appsec != null && nick != null)
        {
            request.addDataParam("appKey", appkey);
            request
                    .addDataParam("topToken", TaoHelper.signgbk(appkey + TaoHelper.signgbk(appsec) + nick + time));

        }

        return request.generalRequestUrl(TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(session
                .getApplicationContext(), "api3_base_url")));
    }

    @Override
    public Object syncPaser(byte[] data)
    {
        Map<String, String> retMap = new HashMap<String, String>();
        
        try
        {
            ApiResponse resp = new ApiResponse();
            String returnString = new String(data, "UTF-8");
            // An empty body is reported as FAIL with errInfo "TIMEOUT", without any parsing.
            if (returnString == null || returnString.length() == 0)
            {
                retMap.put("ret", "FAIL");
                retMap.put("errInfo", "TIMEOUT");
                return retMap;
            }
            if (resp.parseResult(returnString).success)
            {
                JSONObject dataTemp = resp.data;
                retMap.put("ret", "SUCCESS");
                // sid, ecode, nick and userId are read with getString, which throws JSONException
                // when a key is missing. The map then keeps "ret" = "SUCCESS" and only the entries
                // put before the missing key. topSession alone is optional.
                retMap.put("sid", StringEscapeUtil.a(
                        dataTemp.getString("sid")));
                retMap.put("ecode", StringEscapeUtil.a(
                        dataTemp.getString("ecode")));
                if (dataTemp.has("topSession"))
                {
                    retMap.put("topSession", StringEscapeUtil
                            .a(dataTemp.getString("topSession")));
                }
                retMap.put("nick", StringEscapeUtil.a(
                        dataTemp.getString("nick")));
                retMap.put("userId", StringEscapeUtil.a(
                        dataTemp.getString("userId")));
            }
            else
            {
                retMap.put("ret", "FAIL");
                retMap.put("errInfo", resp.errInfo);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If an exception occurs before "ret" is set, the returned map can be empty, so callers
        // cannot rely on "ret" being present.
        return retMap;
    }
}
