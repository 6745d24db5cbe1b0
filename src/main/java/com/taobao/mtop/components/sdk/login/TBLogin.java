package com.taobao.mtop.components.sdk.login;

import android.content.Context;
import android.os.Message;

import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.security.TBAuthInfo;
import com.taobao.mtop.components.security.TBSessionData;

/**
 * The class for account login management.
 *
 */
public final class TBLogin
{
    /**
     * Do auto login, the asynchronous result will be sent to observer
     * 
     * @param context the context which commands of this API belong to
     * @param observer the observer which  will handle the result of this API
     * @param authInfo authentication information 
     * @param params parameters for login
     * @return true if this API completes normally, false otherwise
     * @see TBAuthInfo
     * @see TBAutoLoginParams
     */
    public static boolean autoLogin(Context context, TBLoginObserver observer, TBAuthInfo authInfo, TBAutoLoginParams params) {
        // A null argument is rejected at once by returning false. No message is sent and the
        // observer is never called in that case.
        if(context == null || observer == null || authInfo == null || params == null)
            return false;
        
        // The packet carries the caller's context, observer and auth info, so the receiving
        // component can answer through the observer.
        TBMsgPacket msgPkt = new TBMsgPacket();
        msgPkt.setSessionData(new TBSessionData(context, observer, authInfo));
        msgPkt.setSrc(null);
        msgPkt.setDst("com.taobao.mtop.components.comp.login");
        msgPkt.setParam(params);
        
        // A true result below means only that the message was handed to TBMsgMgr. The login result
        // arrives later through the observer.
        Message msg = Message.obtain();
        // This uses the same message code and destination as login, so the receiver can tell the
        // two apart only by the class of the param.
        msg.what = 4;
        msg.obj = msgPkt;
        
        TBMsgMgr.getInstance().sendMessage(msg);
        
        return true;
    }
    
    /**
     * Cancel the operations in login(register, autoLogin) process. But the cancel information is not 100% reliable because the communication
     * to the server is time-consuming and is unstoppable until a response is gotten or time out
     * 
     * @param context the context which commands of this API belong to
     * @param observer the observer which  will handle the result of this API
     * @param authInfo authentication information
     * @return true if this API completes normally, false otherwise
     * @see TBAuthInfo
     */
    public static boolean cancelLogin(Context context, TBLoginObserver observer, TBAuthInfo authInfo) {
        if(context == null || observer == null || authInfo == null)
            return false;
        
        TBMsgPacket msgPkt = new TBMsgPacket();
        msgPkt.setSessionData(new TBSessionData(context, observer, authInfo));
        msgPkt.setSrc(null);
        // No param is set. The cancel goes to the login component with a different message code
        // from login and autoLogin.
        msgPkt.setDst("com.taobao.mtop.components.comp.login");
        
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = msgPkt;
        
        TBMsgMgr.getInstance().sendMessage(msg);
        
        return true;
    }
    
    /**
     * Do login, the asynchronous result will be sent to observer
     * 
     * @param context the context which commands of this API belong to
     * @param observer the observer which  will handle the result of this API
     * @param authInfo authentication information 
     * @param params parameters for login
     * @return true if this API completes normally, false otherwise
     * @see TBAuthInfo
     * @see TBLoginParams
     */
    public static boolean login(Context context, TBLoginObserver observer, TBAuthInfo authInfo, TBLoginParams params) {
        if(context == null || observer == null || authInfo == null || params == null)
            return false;
        
        TBMsgPacket msgPkt = new TBMsgPacket();
        msgPkt.setSessionData(new TBSessionData(context, observer, authInfo));
        msgPkt.setSrc(null);
        msgPkt.setDst("com.taobao.mtop.components.comp.login");
        msgPkt.setParam(params);
        
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = msgPkt;
        
        TBMsgMgr.getInstance().sendMessage(msg);
        
        return true;
    }
    
    /**
     * Register a new account, the asynchronous result will be sent to observer
     * 
     * @param context the context which commands of this API belong to
     * @param observer the observer which  will handle the result of this API
     * @param authInfo authentication information 
     * @return true if this API completes normally, false otherwise
     * @see TBAuthInfo
     */
    public static boolean register(Context context, TBLoginObserver observer, TBAuthInfo authInfo) {
        if(context == null || observer == null || authInfo == null)
            return false;
        
        TBMsgPacket msgPkt = new TBMsgPacket();
        msgPkt.setSessionData(new TBSessionData(context, observer, authInfo));
        msgPkt.setSrc(null);
        // Register goes to its own component, with no param, using the same message code as login.
        msgPkt.setDst("com.taobao.mtop.components.comp.register");
        
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = msgPkt;
        
        TBMsgMgr.getInstance().sendMessage(msg);
        
        return true;
    }
}
