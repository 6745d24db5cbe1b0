/*
 * Runs Sina Weibo SSO login and keeps the resulting token, expiry and uid in a SinaAccountInfo
 * mirrored to the "SinaLogin" preferences file. After SSO succeeds, the token goes to
 * TuituiLoginManager together with this class's main-looper handler. The Tuitui reply arrives in
 * handleMessage as 20 or 21, which notifies listeners and saves state. autoLogin skips SSO and
 * reuses the stored token while it is still valid.
 */
package com.taobao.etaoshopping.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;

import android.taobao.util.TaoLog;
import com.taobao.etaoshopping.TaoApplication;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

public class SinaLogin implements Handler.Callback {
	
	public enum SinaLoginResult{SUCCESS,FAIL}
	public interface SinaLoginResultListener {
        public void onLoginResult(SinaLoginResult resultCode);
    }
	
	
	public enum SinaAutoLoginResult{AUTO_SUCCESS,AUTO_FAIL}
	public interface SinaAutoLoginResultListener {
	    public void onAutoLoginResult(SinaAutoLoginResult resultCode);
	}

	private static SinaLogin instance = null;
	private Weibo weibo = null;
	private SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
	private SinaAccountInfo accountInfo;
	private SsoHandler ssoHandler;
	private SinaLoginResultListener loginResultListener;
	private SinaAutoLoginResultListener autoLoginResultListener;
	
	private static String ACCESS_TOKEN_KEY = "accessToken";
	private static String EXPIRES_IN_KEY = "expiresIn";
	private static String UID_KEY = "uid";
	
	public static synchronized SinaLogin getInstance() {
		if (instance == null) {
			instance = new SinaLogin();
		}
		return instance;
	}

	private SinaLogin() {
		// Weibo app key and SSO redirect URL
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"https://redirect.example/callback");

		loadAccountState();
	}

	/**
	 * Drops the singleton, so the next getInstance builds a new one that reloads preferences.
	 * Calls on this old object afterwards would find handler and accountInfo null.
	 */
	public void reset() {
		instance = null;
		handler = null;
		weibo = null;
		accountInfo = null;
	}

	/**
	 * The context is cast to Activity, so callers must pass an Activity. The SSO result comes back
	 * through that activity, which must forward it to onActivityResult for SsoAuthListener to
	 * fire.
	 */
	public void login(Context context, SinaLoginResultListener listener) {
		this.loginResultListener = listener;
		ssoHandler = new SsoHandler((Activity) context, weibo);
		ssoHandler.authorize(new SsoAuthListener());
	}
	
	/**
	 * Both token and expiry must be non-empty, otherwise it returns without calling the listener.
	 * A session that Oauth2AccessToken still accepts as valid goes on to the Tuitui login. An
	 * expired session clears stored state and reports AUTO_FAIL synchronously.
	 */
	public void autoLogin(SinaAutoLoginResultListener autoLoginResultListener){
		this.autoLoginResultListener = autoLoginResultListener;
		
		if(!TextUtils.isEmpty(accountInfo.accessToken) && !TextUtils.isEmpty(accountInfo.expiresIn)){
			Oauth2AccessToken accessToken = new Oauth2AccessToken(accountInfo.accessToken, accountInfo.expiresIn);
			if(accessToken.isSessionValid()){
				TuituiLoginManager.getInstance().loginWithSina(handler, accountInfo.accessToken);
			}else{
				TaoLog.log("Etao", "SinaLogin.autoLogin fail，AccessToken inValid");
				clearAccountState();
				autoLoginResultListener.onAutoLoginResult(SinaAutoLoginResult.AUTO_FAIL);
			}
		}	
	}
	
	/**
	 * Messages 20 and 21 are the Tuitui replies. Success also tells the auto-login listener once
	 * and then nulls it. State is saved for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 20: // login succeeded
			notifyLoginSuccess();
			 if(autoLoginResultListener != null){
				 autoLoginResultListener.onAutoLoginResult(SinaAutoLoginResult.AUTO_SUCCESS);
				 autoLoginResultListener = null;
	         }
			break;
		case 21: // login failed
			clearAccountState();
			notifyLoginFailure();
			break;
		}
		saveAccountState();
		return false;
	}

	/**
	 * Example: with token "abc" stored while Tuitui isLoggingIn is true, the result is false; both
	 * conditions must hold for true.
	 */
	public boolean isLoggedIn() {
		boolean result = false;
		if(!TextUtils.isEmpty(accountInfo.accessToken) && !TuituiLoginManager.getInstance().isLoggingIn() ){
			result = true;
		}
		return  result;
	}

	public SinaAccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void onResume() {

	}

	/**
	 * Nulls all three fields in memory and persists that immediately.
	 */
	public void clearAccountState() {
		accountInfo.accessToken = null;
		accountInfo.expiresIn = null;
		accountInfo.uid = null;
		saveAccountState();
	}

	/**
	 * The defaults are an empty token and uid and an expiry of "0". A fresh install therefore has
	 * an empty token, and autoLogin does nothing.
	 */
	private void loadAccountState() {
		SharedPreferences sp = TaoApplication.context
				.getSharedPreferences("SinaLogin", 0);
		if (sp != null) {
			accountInfo = new SinaAccountInfo();
			accountInfo.accessToken = sp.getString(ACCESS_TOKEN_KEY, "");
			accountInfo.expiresIn = sp.getString(EXPIRES_IN_KEY, "0");
			accountInfo.uid = sp.getString(UID_KEY, "");
		}
		TaoLog.log("Etao", "readAccountState");
	}

	/**
	 * Clears the file before writing, so it holds exactly the current three fields. commit writes
	 * synchronously.
	 */
	private void saveAccountState() {
		SharedPreferences sp = TaoApplication.context.getSharedPreferences(
				"SinaLogin", 0);
		SharedPreferences.Editor ed = sp.edit();
		ed.clear();
		ed.putString(ACCESS_TOKEN_KEY, accountInfo.accessToken);
		ed.putString(EXPIRES_IN_KEY, accountInfo.expiresIn);
		ed.putString(UID_KEY, accountInfo.uid);
		ed.commit();

		TaoLog.log("Etao", "readAccountState");
	}

	private void notifyLoginSuccess() {
		if (loginResultListener != null) {
			loginResultListener.onLoginResult(SinaLoginResult.SUCCESS);
		}
	}

	private void notifyLoginFailure() {
		if (loginResultListener != null) {
			loginResultListener.onLoginResult(SinaLoginResult.FAIL);
		}
	}

	/**
	 * On completion, the bundle's access_token, expires_in and uid are stored and persisted before
	 * the Tuitui login starts, and success is reported later from handleMessage. Every failure
	 * path clears state and reports FAIL.
	 */
	class SsoAuthListener implements WeiboAuthListener {

	    @Override
	    public void onComplete(Bundle values) {
	    	
	    	accountInfo.accessToken = values.getString("access_token");
        	accountInfo.expiresIn = values.getString("expires_in");
        	accountInfo.uid = values.getString("uid");
        	saveAccountState();
	        TaoLog.log("Etao", "SinaLogin success");
	        TuituiLoginManager.getInstance().loginWithSina(handler, accountInfo.accessToken);
	    }
	 
		
	    
	    @Override
	    public void onError(WeiboDialogError e) {
	    	TaoLog.log("Etao", "SinaLogin fail");
	    	clearAccountState();
			notifyLoginFailure();
	    }
	 
	    
	    @Override
	    public void onCancel() {
	    	TaoLog.log("Etao", "SinaLogin fail");
	    	clearAccountState();
			notifyLoginFailure();
	    }
	 
	    
	    
	    @Override
	    public void onWeiboException(WeiboException e) {
	    	TaoLog.log("Etao", "SinaLogin fail");
	    	clearAccountState();
			notifyLoginFailure();
	    }
	}

	/**
	 * Before any login, ssoHandler is null and this call does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}
}
