/*
 * Callback contract for interactive login outcomes, tagged with the provider class.
 */
package com.taobao.etaoshopping.account;

public interface LoginResultListener {
	
	enum LoginResult{SUCCESS,FAIL};
    public void onLoginResult(Class<? extends AbstractAccount> account,LoginResult resultCode);
}
