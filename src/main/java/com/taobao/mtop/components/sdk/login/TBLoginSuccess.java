package com.taobao.mtop.components.sdk.login;

/**
 * The class for login success information. It is passed in callback function when login finishes successfully.
 * 
 * @see TBLoginObserver#onLoginSucceed(TBLoginSuccess)
 */
public final class TBLoginSuccess
{
    /**
     * Every field starts null and is filled only through the setters, so each getter may return
     * null if the source did not supply that value.
     */
    private String usernick = null;
    private String userid = null;
    private String sid = null;
    private String ecode = null;
    private String topSession = null;
    private String loginToken = null;

    /**
     * @return the ecode associated with the user.
     */
    public String getEcode() {
        return ecode;
    }
    
    /**
     * @return login token which can used for auto login.
     * @see TBLogin#autoLogin(android.content.Context, TBLoginObserver, com.taobao.mtop.components.security.TBAuthInfo, TBAutoLoginParams)
     */
    public String getLoginToken() {
        // Together with getUsernick, this token is what TBAutoLoginParams takes for a later
        // autoLogin.
        return loginToken;
    }
    
    /**
     * @return the cookie associated with the user.
     */
    public String getSid() {
        return sid;
    }
    
    /**
     * @return the top session associated with the user.
     */
    public String getTopSession() {
        return topSession;
    }
    
    /**
     * @return the ID of the user.
     */
    public String getUserid() {
        return userid;
    }
    
    /**
     * @return the nick name of the user.
     */
    public String getUsernick() {
        return usernick;
    }
    
    /**
     * Set ecode.
     * 
     * @param ecode the ecode you want to set
     * @see TBLoginSuccess#getEcode()
     */
    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
    
    /**
     * Set login token.
     * 
     * @param loginToken the token you want to set
     * @see TBLoginSuccess#getLoginToken()
     */
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
    
    /**
     * Set sid
     * 
     * @param sid the sid you want to set
     * @see TBLoginSuccess#getSid()
     */
    public void setSid(String sid) {
        this.sid = sid;
    }
    
    /**
     * Set top session
     * 
     * @param topSession the topSession you want to set
     * @see TBLoginSuccess#getTopSession()
     */
    public void setTopSession(String topSession) {
        this.topSession = topSession;
    }
    
    /**
     * Set user id.
     * 
     * @param userid the user id you want to set
     * @see TBLoginSuccess#getUserid()
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    /**
     * Set user nick.
     * 
     * @param usernick the nick you want to set
     * @see TBLoginSuccess#getUsernick()
     */
    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
