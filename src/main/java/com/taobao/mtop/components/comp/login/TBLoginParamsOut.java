/*
 * A plain holder for a successful login result, filled in TBLoginComp.handleMessage for type 0
 * sessions and sent to TBMsgMgr inside a TBMsgPacket.
 */
package com.taobao.mtop.components.comp.login;

/**
 * TBLoginComp out params.
 */
public class TBLoginParamsOut {
    // username nick
    private String usernick = null;
    // user id
    private String userid = null;
    // user session id
    private String sid = null;
    private String ecode = null;
    private String topSession = null;
    /**
     * autologin
     */
    private boolean autoLogin = false;
    
    /**
     * login token
     */
    private String loginToken = null;

    
    public boolean getAutoLogin() {
        return autoLogin;
    }

    public String getEcode() {
        return ecode;
    }

    /**
     * Returns the token in the encoded form TBLoginComp keeps; passing it back through
     * TBLoginParamsIn lets a later run reuse it.
     */
    public String getLoginToken() {
        return loginToken;
    }

    public String getSid() {
        return sid;
    }

    public String getTopSession() {
        return topSession;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsernick() {
        return usernick;
    }
    
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTopSession(String topSession) {
        this.topSession = topSession;
    }

    public void setUserid(String userId) {
        this.userid = userId;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
