/*
 * Builds the request URL for the getAppToken call for one user name, and parses the reply into an
 * AppTokenInfo holding a token and a public key. The session supplies the app key, secret, ttid
 * and context used to build the request and to choose the base URL. The caller supplies the time
 * stamp. getApiUrl and syncPaser share only the fields set in the constructor.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.util.PhoneInfo;
import android.taobao.util.StringEscapeUtil;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TaoApiRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 根据用户名获取对应的 app token 和公钥
 *
 */

public class AppKeyConnectorHelper implements ConnectorHelper
{
    TBSessionData session;
    // 用户名
    String userName;
    // 时间戳
    String time;

    public AppKeyConnectorHelper(TBSessionData session, String userName, String time)
    {
        this.session = session;
        this.userName = userName;
        this.time = time;

    }

    @Override
    public String getApiUrl()
    {

        // The caller's time value goes into the request unchanged, and the version passed here is
        // "v2".
        TaoApiRequest request = new TaoApiRequest(session.getAppKey(), session.getAppSecret(), session.getTtid(), null,
            null, "v2", PhoneInfo.a(session.getApplicationContext()), PhoneInfo.b(session
                    .getApplicationContext()), time);
        request.api = "com.taobao.client.sys.getAppToken";
        // The user name is sent as the "key" data parameter.
        request.addDataParam("key", userName);
        return request.generalRequestUrl(TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(session
                .getApplicationContext(), "api3_base_url")));

    }

    @Override
    public Object syncPaser(byte[] data)
    {
        // Created before parsing, so a result object is returned in every case. On a failed
        // response, a missing key or any caught exception, its fields stay null.
        AppTokenInfo info = new AppTokenInfo();
        try
        {
            ApiResponse resp = new ApiResponse();
            String returnString = new String(data, "UTF-8");

            // The token and public key are read only when the parsed result reports success, and
            // each key is read only if present.
            if (resp.parseResult(returnString).success)
            {
                JSONObject obj = resp.data;
                if (obj.has("token"))
                {
                    info.token = StringEscapeUtil.a(obj.getString("token"));
                }
                if (obj.has("pubKey"))
                {
                    info.pubkey = StringEscapeUtil.a(obj
                            .getString("pubKey"));
                }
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
        return info;
    }

    /**
     * Both fields stay null unless the reply carries "token" or "pubKey". Each value found passes
     * through StringEscapeUtil.a before it is stored.
     */
    public class AppTokenInfo
    {
        public String token = null;
        public String pubkey = null;

    }
}
