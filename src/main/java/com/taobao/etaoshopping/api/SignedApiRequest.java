/*
 * Adds login, device and app fields to an ApiRequest and signs them. The constructor and addParam
 * fill a private params map. Both a(url) and buildUploadBody fold that map into one JSON value
 * under "data" and then call b, whose result is kept as the sign. a(url) signs only URLs that
 * contain TaoApplication.apiBaseUrl and returns what ApiRequest's a builds from them;
 * buildUploadBody signs against apiBaseUrlv2 and writes a multipart form body itself.
 */
package com.taobao.etaoshopping.api;

import android.taobao.connector.ApiRequest;
import android.taobao.deviceid.DeviceIdManager;
import android.taobao.util.PhoneInfo;

import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.account.UserAccount;
import com.taobao.etaoshopping.common.AppConfig;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SignedApiRequest extends ApiRequest{
    /**
     * Both login branches write this key, so with both accounts logged in the second branch wins
     * and userType ends as "102", not "100".
     */
    private static String userTypeKey = "userType";
    private static String userTypeSession = "100";
    private static String userTypeToken = "102";
    /**
     * These values are not sent one by one but together, as a single JSON object under "data".
     */
    private HashMap<String,String> params;

    public SignedApiRequest(){
        super();
        params = new HashMap<String, String>();

        // sid goes straight onto the request through a, while userNick goes into params and so
        // travels inside data.
        if(AccountManager.getInstance().isLoggedIn(TaobaoAccountProvider.class)){//已登录
            addParam(userTypeKey, userTypeSession);
            String sid = ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).userId;
            String userNick = ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).nick;
            this.a("sid", sid);
            addParam("userNick",userNick);
        }

        if(AccountManager.getInstance().isLoggedIn(SinaAccount.class)){//新浪已登录
            addParam(userTypeKey, userTypeToken);
            String accessToken = ((SinaAccountInfo)AccountManager.getInstance().getAccountInfo(SinaAccount.class)).accessToken;
            addParam("outToken",accessToken);
        }

    }
    /**
     * A null key or value is dropped silently, and a repeated key replaces the earlier value.
     */
    public void addParam(String key, String value){
        if(key!=null && value!=null){
            params.put(key, value);
        }
    }
    // the data parameters under the name some connectors use
    public void addDataParam(String key, String value){
        addParam(key, value);
    }
    /**
     * Expects account info from the provider the constructor checks first, because its userId and
     * headPic are read here without a login check. device_id and data are set and then removed
     * before b runs, so neither of them reaches the body.
     */
    public String buildUploadBody(){
        this.a("ttid", AppConfig.getTtid());
        this.a("imei", PhoneInfo.a(TaoApplication.context));
        this.a("imsi", PhoneInfo.b(TaoApplication.context));
        this.a("device_id", DeviceIdManager.getInstance().getDeviceId());
        if(params.size()>0){
            JSONObject jso = new JSONObject(params);
            String jsoStr = jso.toString();
            super.a("data", jsoStr);
        }

        Date date = new Date();
        // A t that is already set is kept; otherwise the current time in milliseconds is used, and
        // the same value is read back for the body.
        if(!this.a.containsKey("t")){
            this.a("t", String.valueOf(date.getTime()));
        }
        this.a("appKey", AppConfig.appKey);
        this.a("appSecret", AppConfig.getDecodedKey());
        this.a("ecode", ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).headPic);
        this.a("v", "2.0");
        this.a("api", "mtop.etao.ew.picture.upload");
        this.a.remove("device_id");
        this.a.remove("data");
        String sign = this.b(TaoApplication.apiBaseUrlv2);

        String timeStr = String.valueOf(this.a.get("t"));
        // Writes ten parts in a fixed order, each opened by the android_BOUNDARY line. appSecret
        // is given to b but is not among these parts.
        String body = String.format("--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
                "sign", sign, "ttid", AppConfig.getTtid(),
                "sid", ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).userId, "v", "2.0",
                "t", timeStr, "imei",PhoneInfo.a(TaoApplication.context), "api", "mtop.etao.ew.picture.upload",
                "imsi", PhoneInfo.b(TaoApplication.context), "appKey", AppConfig.appKey, "ecode", ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).headPic);
        return body;
    }
    @Override
    public String a(String apiBaseUrl) {
        this.a("ttid", AppConfig.getTtid());
        this.a("imei", PhoneInfo.a(TaoApplication.context));
        this.a("imsi", PhoneInfo.b(TaoApplication.context));
        this.a("device_id", DeviceIdManager.getInstance().getDeviceId());
        if(params.size()>0){
            JSONObject jso = new JSONObject(params);
            String jsoStr = jso.toString();
            super.a("data", jsoStr);
        }

        String url = apiBaseUrl;

        // The callers shown pass apiBaseUrl itself, and a string always contains itself, so they
        // take this branch. Other URLs get no t, appKey or sign and pass through unchanged.
        if(url.contains(TaoApplication.apiBaseUrl)){
            // Only "m", "wapa" and "waptest" replace the base; any other value keeps the caller's
            // url.
            if(com.taobao.etaoshopping.image.AppConfig.apiEnvironment.equals("m")){
                url = "https://api.m.mall.example/rest/api3.do?";
            }
            else if(com.taobao.etaoshopping.image.AppConfig.apiEnvironment.equals("wapa")){
                url = "https://api.wapa.mall.example/rest/api2.do?";
            }else if(com.taobao.etaoshopping.image.AppConfig.apiEnvironment.equals("waptest")){
                url = "https://api.waptest.mall.example/rest/api2.do?";
            }

            Date date = new Date();
            if(!this.a.containsKey("t")){
                this.a("t", String.valueOf(date.getTime()));
            }
            this.a("appKey", AppConfig.appKey);
            this.a("appSecret", AppConfig.getDecodedKey());

            // appSecret is present while b runs and is removed below, before super.a receives the
            // fields.
            String decodedSign = this.b(url);

            super.a("sign", decodedSign);
        }
        if(this.a.containsKey("appSecret")){
            this.a.remove("appSecret");
        }
        // A missing version becomes "*"; both helpers shown set v themselves.
        if(!this.a.containsKey("v")){
            this.a.put("v", "*");
        }
        return super.a(url);
    }



}
