/*
 * Runs the network calls behind TBLoginComp: a two-step password login, registration by SIM type,
 * and the empty-value checks on credentials. login makes its requests synchronously on the
 * caller's thread, so TBLoginComp calls it from its background thread or from its Handler.
 */
package com.taobao.mtop.components.comp.login;

import android.content.Context;
import android.taobao.connector.ApiConnector;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.sdk.login.TBLoginObserver;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.AppKeyConnectorHelper;
import com.taobao.mtop.components.system.connectorhelper.LoginConnectorHelper;
import com.taobao.mtop.components.util.TBStringUtils;

import java.util.Date;

/**
 * Login Component Core<p>
 **/
public class TBLoginCore {
    
    /**
     * login.
     * @param session 
     * @return LoginInfo
     */
    public static LoginConnectorHelper.LoginInfo login(TBSessionData session , String username , String password , String imei, String imsi, String checkCode,String checkCodeId){
        // A fresh connector per call, so the two requests below share nothing with TBLoginComp's
        // connector.
        ApiConnector connector = new ApiConnector(session.getContext(),"anclient",null,null);
        LoginConnectorHelper.LoginInfo loginInfo = null;
        try{
            // Seconds since the epoch; for example 12,345,678 ms gives "12345". The same value is
            // sent in both requests.
            String time = String.valueOf(new Date().getTime() / 1000);
            // appkey app token
            AppKeyConnectorHelper appKeyConnectorHelper = new AppKeyConnectorHelper(session,username, time);
            connector.a(appKeyConnectorHelper);
            AppKeyConnectorHelper.AppTokenInfo appKeyInfo = (AppKeyConnectorHelper.AppTokenInfo) connector.a((byte[]) null);
            // The login request needs both the app token and the public key, so a missing one
            // returns null, which TBLoginComp reports as a generic load failure.
            if((appKeyInfo==null)|| appKeyInfo.token == null || appKeyInfo.pubkey == null){
                return null;
            }else{
                TaoLog.c("Login", "getapptoken success");
            }
            // 登录
            LoginConnectorHelper loginConnectorHelper = new LoginConnectorHelper(
                    session,
                    appKeyInfo.pubkey,
                    username, 
                    password, 
                    imei,
                    imsi,
                    time,
                    checkCode,
                    checkCodeId,
                    appKeyInfo.token, 
                    session.getAppKey(), 
                    session.getAppSecret());
            connector.a(loginConnectorHelper);
            loginInfo = (LoginConnectorHelper.LoginInfo)connector.a((byte[]) null);
        }catch (ClassCastException e) {
            loginInfo = null;
        }
        return loginInfo;
    }
    
    /**
     * @hide
     */
    public static void register(TBSessionData session){
        Context context = session.getContext();
        TBLoginObserver observer = (TBLoginObserver)session.getObserver();
        int simType = NetWork.d(context);
        // A NetWork.d result of -2 reports 10001 when NetWork.c returns 0 and 10002 otherwise. A
        // result of -1 reports 10002, and any other value is passed to Register.register.
        if(-2 == simType){
            observer.onError(NetWork.c(context)==0?10001:10002,NetWork.c(context)==0?"未知类型的SIM卡":"没有SIM卡");
        }else if(-1 == simType){
            observer.onError(10002,"没有SIM卡");
        }else{
            Register.register(session, simType);
        }
    }
    
    /**
     * @hide
     */
    public static boolean validateUsername(String username){
        // True only when TBStringUtils.isEmpty is false; no format or length is checked.
        return (true == TBStringUtils.isEmpty(username))?false:true;
    }
    
    /**
     * @hide
     */
    public static boolean validatePassword(String password){
        return (true == TBStringUtils.isEmpty(password))?false:true;
    }

    
}
