package com.taobao.mtop.components.sdk.login;

import com.taobao.mtop.components.sdk.TBBaseObserver;

/**
 * The observer of login information.
 * 
 * @see TBLogin
 */
public abstract class TBLoginObserver extends TBBaseObserver
{
    /**
     * Default constructor
     */
    public TBLoginObserver() {}
    
    /**
     * This function is called when the login fails.
     * 
     * @param loginFailure login failure information
     * @see TBLogin#autoLogin(Context, TBLoginObserver, TBAuthInfo, TBAutoLoginParams)
     * @see TBLogin#login(Context, TBLoginObserver, TBAuthInfo, TBLoginParams)
     */
    public void onLoginFail(TBLoginFailure loginFailure) {}
    
    /**
     * This function is called when the login successes.
     * 
     * @param loginsuccess login success information
     * @see TBLogin#autoLogin(Context, TBLoginObserver, TBAuthInfo, TBAutoLoginParams)
     * @see TBLogin#login(Context, TBLoginObserver, TBAuthInfo, TBLoginParams)
     */
    public void onLoginSucceed(TBLoginSuccess loginsuccess) {}
}
