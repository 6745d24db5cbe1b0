package com.taobao.mtop.components.security;

import android.content.Context;
import android.os.Handler;

import com.taobao.mtop.components.sdk.TBBaseObserver;

/**
 * common internal class for component communication
 *
 */
public class TBSessionData
{
    /**
     * flag for handler interaction
     */
    public static final int SESSION_TYPE_COMP = 0;
    
    /**
     * flag for observer interaction
     */
    public static final int SESSION_TYPE_SDK = 1;

    /**
     * Exactly one of handler and observer is set, depending on the constructor, and the other
     * stays null. sessionType records which one applies.
     */
    private TBAuthInfo authInfo;
    
    private Context context;
    
    private Handler handler;
    
    private TBBaseObserver observer;
    
    private int sessionType;
    
    /**
     * Constructor for TBSessionData(this does handler interaction)
     * 
     * @param context the caller context
     * @param handler caller handler 
     * @param authInfo authentication information 
     */
    public TBSessionData(Context context, Handler handler, TBAuthInfo authInfo) {
        this.context = context;
        this.handler = handler;
        this.authInfo = authInfo;
        
        // Handler-based sessions leave observer null, so check getSessionType before calling
        // getObserver.
        sessionType = SESSION_TYPE_COMP;
    }
    
    /**
     * Constructor for TBSessionData(this will do observer interaction)
     * 
     * @param context the caller context
     * @param observer caller observer
     * @param authInfo authentication information
     */
    public TBSessionData(Context context, TBBaseObserver observer, TBAuthInfo authInfo) {
        this.context = context;
        this.observer = observer;
        this.authInfo = authInfo;
        
        // Observer-based sessions, as built by TBLogin, leave handler null.
        sessionType = SESSION_TYPE_SDK;
    }
    
    /**
     * @return the application key
     * @see TBSessionData#TBSessionData(Context, Handler, TBAuthInfo)
     * @see TBSessionData#TBSessionData(Context, TBBaseObserver, TBAuthInfo)
     */
    public String getAppKey() {
        // authInfo must be non-null here and in getAppSecret and getTtid, or these calls throw
        // NullPointerException.
        return authInfo.getAppKey();
    }
    
    /**
     * @return the application secret
     * @see TBSessionData#TBSessionData(Context, Handler, TBAuthInfo)
     * @see TBSessionData#TBSessionData(Context, TBBaseObserver, TBAuthInfo)
     */
    public String getAppSecret() {
        return authInfo.getAppSecret();
    }
    
    /**
     * @return the Application context
     * @see TBSessionData#TBSessionData(Context, Handler, TBAuthInfo)
     * @see TBSessionData#TBSessionData(Context, TBBaseObserver, TBAuthInfo)
     */
    public Context getApplicationContext() {
        // Requires a non-null context. The connector helpers call this for PhoneInfo and resource
        // lookups.
        return context.getApplicationContext();
    }
    
    /**
     * @return the auth information
     * @see TBSessionData#TBSessionData(Context, Handler, TBAuthInfo)
     * @see TBSessionData#TBSessionData(Context, TBBaseObserver, TBAuthInfo)
     */
    public TBAuthInfo getAuthInfo() {
        return authInfo;
    }
    
    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }
    
    /**
     * @return the handler
     */
    public Handler getHandler() {
        return handler;
    }
    
    /**
     * @return the observer
     */
    public TBBaseObserver getObserver() {
        return observer;
    }
    
    /**
     * @return the session type
     */
    public int getSessionType() {
        return sessionType;
    }
    
    /**
     * @return Tao Ke ID 
     * @see TBSessionData#TBSessionData(Context, Handler, TBAuthInfo)
     * @see TBSessionData#TBSessionData(Context, TBBaseObserver, TBAuthInfo)
     */
    public String getTtid() {
        return authInfo.getTtid();
    }
}
