/*
 * Defines the operations every login provider supplies, so AccountManager can drive login, logout,
 * auto-login, refresh, state queries and reset through one type.
 */
package com.taobao.etaoshopping.account;

import android.content.Context;

public abstract class AbstractAccount {

    public abstract void login(Context cotext,LoginResultListener loginResultListener);

    public abstract void logout();

    public abstract boolean isLoggedIn();
    
    public abstract void autoLogin(AutoLoginResultListener autoLoginResultListener);

    public abstract void refresh();

    public abstract Object getAccountInfo();

    public abstract void reset();

}
