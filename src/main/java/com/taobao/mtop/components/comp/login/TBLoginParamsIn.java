package com.taobao.mtop.components.comp.login;

/**
 * TBLoginComp in params: a saved login token logs in without the screen, otherwise the screen opens with the user
 * name and password.
 */
public class TBLoginParamsIn {
    private String username = null;
    private String password = null;
    private String loginToken = null;
    private boolean autoLogin = false;

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
