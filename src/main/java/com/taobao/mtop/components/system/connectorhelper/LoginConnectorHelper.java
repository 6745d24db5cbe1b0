/*
 * Builds the request URL for a login call and turns its JSON reply into a LoginInfo. The
 * constructor stores the user name, password, verification-code answer and id, a token, the app
 * key and secret, and a time value; getApiUrl adds them as data parameters to a TaoApiRequest
 * whose base URL comes from TaoUrlConfig. syncPaser decodes the reply as UTF-8 and fills LoginInfo
 * through one of three branches: success, a demand for a verification code, or any other error. It
 * catches every Exception, prints it, and returns whatever fields were filled before the failure.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.util.PhoneInfo;
import android.taobao.util.RSAUtil;
import android.taobao.util.StringEscapeUtil;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TaoApiRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginConnectorHelper implements ConnectorHelper {
    public static final String USERNAME = "username";
    public static final String SID = "sid";
    public static final String ECODE = "ecode";
    public static final String TOKEN = "token";
    public static final String TOPSESSION = "topSession";
    public static final String TOPTOKEN = "topToken";
    public static final String USERID = "userId";
    public static final String NICK = "nick";
    public static final String TIME = "time";
    /**
     * Same key text as TOKEN, so both name the one "token" field.
     */
    public static final String DYSIGNTOKEN = "token";
    public static final String APPKEY = "appKey";
    public static final String CHECKCODE = "checkCode";
    public static final String CHECKCODEID = "checkCodeId";
    public static final String CHECKCODEURL = "checkCodeUrl";
    /**
     * Supplies the app key, secret, ttid and context used to build the request.
     */
    private TBSessionData session;
    private String pubKey;
    private String userName;
    private String password;
    private String time;
    private String checkCode;
    private String CheckCodeId;
    private String signtoken;
    private String appkey;
    private String appsec;

    /**
     * Only the stored values reach the request; time is used twice, as a request argument and
     * inside the topToken signature.
     */
    public LoginConnectorHelper(TBSessionData session,
                                String pubKey,
                                String userName,
                                String password,
                                String ecode,
                                String topSession,
                                String Time,
                                String checkCode,
                                String checkCodeId,
                                String token,
                                String appKey,
                                String appSec) {
        this.session = session;
        this.pubKey = pubKey;
        this.userName = userName;
        this.password = password;
        this.time = Time;
        this.checkCode = checkCode;
        this.CheckCodeId = checkCodeId;
        this.signtoken = token;
        this.appkey = appKey;
        this.appsec = appSec;
    }

    @Override
    public String getApiUrl() {
        // The request is built with version "v2" and this.time, the same time later mixed into
        // topToken.
        TaoApiRequest request = new TaoApiRequest(session.getAppKey(),
                session.getAppSecret(), session.getTtid(), null, null,
                "v2", PhoneInfo.a(session.getApplicationContext()),
                PhoneInfo.b(session.getApplicationContext()), this.time);
        request.api = "com.taobao.client.sys.login";
        request.addDataParam("username", this.userName);
        try {
            // The password goes out only in the form RSAUtil produces from pubKey; if this step
            // throws, the trace is printed, no password parameter is added, and the remaining
            // parameters are still added.
            RSAUtil.a = RSAUtil.a(pubKey);
            final String pwd = new String(RSAUtil.b(password));
            request.addDataParam("password", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addDataParam("token", this.signtoken);
        request.addDataParam("checkCode", this.checkCode);
        request.addDataParam("checkCodeId", this.CheckCodeId);
        request.addDataParam("appKey", this.appkey);
        // Nested signature: the secret is signed first, then joined between the key and the user
        // name, followed by time, and the whole string is signed again; for key "k", user "u" and
        // time "t" the input is "k" + signgbk(secret) + "u" + "t".
        request.addDataParam("topToken", TaoHelper.signgbk(this.appkey + TaoHelper.signgbk(this.appsec) + this.userName + this.time));
        // The base URL is looked up through TaoUrlConfig by the api3_base_url string resource,
        // then generalRequestUrl assembles the final URL from the request.
        String url = request.generalRequestUrl(TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(session.getApplicationContext(), "api3_base_url")));
        return url;
    }

    @Override
    public Object syncPaser(byte[] arg0) {

        // Returned on every path; fields the reply did not supply stay null.
        LoginInfo login_Info = new LoginInfo();
        try {
            String resultData = new String(arg0, "UTF-8");
            ApiResponse responseObj = new ApiResponse();
            JSONObject jsonData = null;
            String sid = null;
            // On success sid and nick are required, since getString throws JSONException when a
            // key is absent; ecode, token, time, userId and topSession are read only when has()
            // finds them.
            if (responseObj.parseResult(resultData).success) {
                jsonData = responseObj.data;
                // A missing sid ends parsing here, so the caller gets a LoginInfo with every field
                // null.
                sid = jsonData.getString(SID);
                sid = StringEscapeUtil.a(sid);
                login_Info.sid = sid;
                if (jsonData.has(ECODE)) {
                    login_Info.ecode = jsonData.getString(ECODE);
                    login_Info.ecode = StringEscapeUtil.a(login_Info.ecode);
                }
                if (jsonData.has(TOKEN)) {
                    login_Info.token = jsonData.getString(TOKEN);
                    login_Info.token = StringEscapeUtil.a(login_Info.token);
                }
                if (jsonData.has(TIME)) {
                    login_Info.time = jsonData.getString(TIME);
                    login_Info.time = StringEscapeUtil.a(login_Info.time);
                }
                // If nick is missing, sid and the optional fields read above stay set while userid
                // and topsession remain null.
                login_Info.nick = jsonData.getString(NICK);
                login_Info.nick = StringEscapeUtil.a(login_Info.nick);
                if (jsonData.has(USERID)) {
                    login_Info.userid = jsonData.getString(USERID);
                    login_Info.userid = StringEscapeUtil.a(login_Info.userid);
                }
                if (jsonData.has(TOPSESSION)) {
                    login_Info.topsession = jsonData.getString(TOPSESSION);
                    login_Info.topsession = StringEscapeUtil.a(login_Info.topsession);
                }
            } else if ("ERROR_NEED_CHECK_CODE".equals(responseObj.errCode)) {
                jsonData = responseObj.data;
                //加载验证码的图片的地址、id
                login_Info.checkCodeUrl = jsonData.getString(CHECKCODEURL);
                login_Info.checkCodeId = jsonData.getString(CHECKCODEID);
                login_Info.errCode = responseObj.errCode;
                login_Info.errinfo = responseObj.errInfo;
            } else {
                // Any other failure copies only the error code and message.
                login_Info.errCode = responseObj.errCode;
                login_Info.errinfo = responseObj.errInfo;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return login_Info;
    }

    /**
     * Inner (non-static) class, so an instance exists only alongside a LoginConnectorHelper;
     * success fields and error fields share one object.
     */
    public class LoginInfo {
        public String sid = null;
        public String ecode = null;
        public String token = null;
        public String time = null;
        public String topsession = null;
        public String errinfo = null;
        public String nick = null;
        public String userid = null;
        public String errCode = null;
        public String checkCodeId = null;
        public String checkCodeUrl = null;
    }

}
