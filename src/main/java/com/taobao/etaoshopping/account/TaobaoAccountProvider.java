/*
 * Adapts the TaobaoLogin singleton to the AbstractAccount contract. Each account operation
 * forwards to TaobaoLogin.getInstance(). The two asynchronous flows translate TaobaoLogin result
 * values into the listener's own enums. Each callback is tagged with TaobaoAccountProvider.class
 * so a listener shared by several providers can tell which one reported.
 */
package com.taobao.etaoshopping.account;

import android.content.Context;

/**
 * 统一账号
 */
public class TaobaoAccountProvider extends AbstractAccount {
    
    @Override
    public void login(Context context, final LoginResultListener listener) {
        // Only SUCCESS and FAIL are forwarded to the listener. Any other TaobaoLogin result
        // produces no callback, and a null listener simply receives nothing.
        TaobaoLogin.getInstance().login(context, new TaobaoLogin.TaobaoLoginResultListener() {
            
            @Override
            public void onLoginResult(final TaobaoLogin.TaobaoLoginResult result) {
                if (result == TaobaoLogin.TaobaoLoginResult.SUCCESS && listener != null) {
                	listener.onLoginResult(TaobaoAccountProvider.class, LoginResultListener.LoginResult.SUCCESS);
                } else if (result == TaobaoLogin.TaobaoLoginResult.FAIL && listener != null) {
                    listener.onLoginResult(TaobaoAccountProvider.class, LoginResultListener.LoginResult.FAIL);
                }
            }
        });
    }
    
    @Override
    public void logout() {
        TaobaoLogin.getInstance().clearAccountState();
    }
    
    @Override
    public boolean isLoggedIn() {
        return TaobaoLogin.getInstance().isLoggedIn();
    }

    @Override
    public void autoLogin(final AutoLoginResultListener autoLoginResultListener) {
        // autoLoginResultListener is called without a null check, so it must be non-null whenever
        // AUTO_SUCCESS or AUTO_FAIL arrives. Any other result produces no callback.
        TaobaoLogin.getInstance().autoLogin(new TaobaoLogin.TaobaoAutoLoginResultListener() {
            
            @Override
            public void onAutoLoginResult(final TaobaoLogin.TaobaoAutoLoginResult result) {
                if (result == TaobaoLogin.TaobaoAutoLoginResult.AUTO_SUCCESS) {
                	autoLoginResultListener.onAutoLoginResult(TaobaoAccountProvider.class, AutoLoginResultListener.AutoLoginResult.AUTO_SUCCESS);
                } else if (result == TaobaoLogin.TaobaoAutoLoginResult.AUTO_FAIL) {
                	autoLoginResultListener.onAutoLoginResult(TaobaoAccountProvider.class, AutoLoginResultListener.AutoLoginResult.AUTO_FAIL);
                }
            }
        });
    }
    
	@Override
	public void refresh() {
		// The refresh operation of the account contract is mapped onto TaobaoLogin.saveState.
		TaobaoLogin.getInstance().saveState();
	}

	@Override
	public Object getAccountInfo() {
		return TaobaoLogin.getInstance().getAccountInfo();
	}
	
	@Override
	public void reset() {
		TaobaoLogin.getInstance().reset();
		
	}

}
