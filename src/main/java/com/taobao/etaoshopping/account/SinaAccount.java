/*
 * Adapts the SinaLogin singleton to the AbstractAccount contract. Each call is delegated to
 * SinaLogin, and its result enums are translated into the shared ones. Results are always tagged
 * with SinaAccount.class so the manager can route them.
 */
package com.taobao.etaoshopping.account;

import android.content.Context;

public class SinaAccount extends AbstractAccount {

	/**
	 * A null listener drops the result. The callback arrives later, after the SSO step and the
	 * follow-up Tuitui login have finished.
	 */
	@Override
	public void login(Context cotext,final LoginResultListener listener) {
		SinaLogin.getInstance().login(cotext, new SinaLogin.SinaLoginResultListener() {
            @Override
            public void onLoginResult(SinaLogin.SinaLoginResult resultCode) {
                if(resultCode == SinaLogin.SinaLoginResult.SUCCESS && listener != null){
                    listener.onLoginResult(SinaAccount.class, LoginResultListener.LoginResult.SUCCESS);
                }else if(resultCode == SinaLogin.SinaLoginResult.FAIL && listener != null){
                    listener.onLoginResult(SinaAccount.class, LoginResultListener.LoginResult.FAIL);
                }
            }
        });
	}

	@Override
	public void logout() {
		SinaLogin.getInstance().clearAccountState();
	}

	@Override
	public boolean isLoggedIn() {
		return SinaLogin.getInstance().isLoggedIn();
	}

	/**
	 * The outcome may arrive asynchronously, or not at all when SinaLogin has no stored token and
	 * expiry; see SinaLogin.autoLogin.
	 */
	@Override
	public void autoLogin(final AutoLoginResultListener autoLoginResultListener) {
		SinaLogin.getInstance().autoLogin(new SinaLogin.SinaAutoLoginResultListener() {
            @Override
            public void onAutoLoginResult(SinaLogin.SinaAutoLoginResult resultCode) {
                 if(resultCode == SinaLogin.SinaAutoLoginResult.AUTO_SUCCESS){
                     autoLoginResultListener.onAutoLoginResult(SinaAccount.class, AutoLoginResultListener.AutoLoginResult.AUTO_SUCCESS);
                 }else if(resultCode==SinaLogin.SinaAutoLoginResult.AUTO_FAIL){
                     autoLoginResultListener.onAutoLoginResult(SinaAccount.class, AutoLoginResultListener.AutoLoginResult.AUTO_FAIL);
                 }
            }
        });
	}

	@Override
	public void refresh() {
		SinaLogin.getInstance().onResume();
	}

	@Override
	public Object getAccountInfo() {
		return SinaLogin.getInstance().getAccountInfo();
	}

	/**
	 * Drops the SinaLogin singleton, so its next use reloads state from preferences.
	 */
	@Override
	public void reset() {
		SinaLogin.getInstance().reset();
	}

}
