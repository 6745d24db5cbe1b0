/*
 * Callback contract announcing the login or logout of a given provider class.
 */
package com.taobao.etaoshopping.account;

public interface LoginStateChangeListener {
	
	enum LoginState{LOGIN,LOGOUT};
	
	public void onLoginStateChanged(Class<? extends AbstractAccount> account,LoginState loginState);

}
