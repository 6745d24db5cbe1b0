/*
 * Singleton that lazily creates one provider per Class, forwards each call to it, and acts as the
 * listener for provider results. Login results go to the caller's listener and auto-login results
 * go to the observers kept for each class. Either kind of success schedules a main-looper message
 * one day ahead. handleMessage then re-runs auto-login for each provider that is still logged in,
 * so every successful check sets up the next one. reset tears down all providers and the
 * singleton.
 */
package com.taobao.etaoshopping.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AccountManager implements Handler.Callback,AutoLoginResultListener,LoginResultListener {

	private  HashMap<Object,Object> accountObjects = new HashMap<Object,Object>();
	private  HashMap<Object,ArrayList<LoginStateChangeListener>> stateObservers = new HashMap<Object, ArrayList<LoginStateChangeListener>>();
	private  HashMap<Object,ArrayList<AutoLoginResultListener>> autoLoginObservers = new HashMap<Object,ArrayList<AutoLoginResultListener>>();
	private static AccountManager instance;
	private SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
	private static int LOGIN_CHECK_MESSAGE = 10;
	/**
	 * Only the latest login caller is kept. A second login before the first result arrives
	 * replaces it as the target of onLoginResult.
	 */
	private LoginResultListener loginResultListener;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	private AccountManager() {

	}

	/**
	 * Providers are reset before the map is cleared, because the loop reads the map's values.
	 * Nulling the singleton makes the next getInstance build a fresh manager with empty maps and a
	 * new handler.
	 */
	public void reset(){
		if(accountObjects != null && accountObjects.size()>0){
			Collection<Object> accounts = accountObjects.values();
			for(Object object:accounts){
				((AbstractAccount)object).reset();
			}
		}
		accountObjects.clear();
		stateObservers.clear();
		autoLoginObservers.clear();
		handler.removeMessages(LOGIN_CHECK_MESSAGE);
		handler.a();
		instance = null;
	}

	public void login(Class<? extends AbstractAccount> className,Context context,LoginResultListener loginResultListener){
		this.loginResultListener = loginResultListener;
		AbstractAccount absAccount = getAccount(className);
		if(absAccount != null){
			// The manager, not the caller, is the provider's listener, so a success can also
			// notify observers and schedule the re-check.
			absAccount.login(context, this);
		}else{
			// If the provider cannot be created, FAIL is reported at once and synchronously.
			loginResultListener.onLoginResult(className, LoginResult.FAIL);
		}
	}

	public void logout(Class<? extends AbstractAccount> className){
		AbstractAccount absAccount = getAccount(className);
		if(absAccount != null){
			absAccount.logout();
			notifyLoginStateChanged(className, LoginStateChangeListener.LoginState.LOGOUT);
		}
	}

	public boolean isLoggedIn(Class<? extends AbstractAccount> className){
		AbstractAccount absAccount = getAccount(className);
		return absAccount == null ? false :absAccount.isLoggedIn();
	}
	
	/**
	 * Asks both login singletons directly, so no cached provider is needed.
	 */
	public boolean isAnyLoggedIn(){
		return SinaLogin.getInstance().isLoggedIn() || TaobaoLogin.getInstance().isLoggedIn();
	}

	public void autoLogin(Class<? extends AbstractAccount> className){
		AbstractAccount absAccount = getAccount(className);
		if(absAccount != null){
			absAccount.autoLogin(this);
		}
	}

	public void refresh(Class<? extends AbstractAccount> className){
		AbstractAccount absAccount = getAccount(className);
		if(absAccount != null){
			absAccount.refresh();
		}
	}

	public Object getAccountInfo(Class<? extends AbstractAccount> className){
		AbstractAccount absAccount = getAccount(className);
		return absAccount == null ? null : absAccount.getAccountInfo();
	}

	public TuituiUserInfo getSessionInfo(){
		return TuituiLoginManager.getInstance().getUserInfo();
	}

	/**
	 * Builds the provider by reflection, which needs an accessible no-argument constructor. On
	 * failure it prints the stack trace and returns null without caching, so the next call tries
	 * again. Example: the first call with SinaAccount.class stores a new SinaAccount, and later
	 * calls return that same object.
	 */
	private AbstractAccount getAccount(Class<? extends AbstractAccount> className){
		if(!accountObjects.containsKey(className)){
			try {
				AbstractAccount absAccount = className.newInstance();
				accountObjects.put(className, absAccount);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return (AbstractAccount)accountObjects.get(className);
	}
	
	@Override
	public void onLoginResult(Class<? extends AbstractAccount> account,
			LoginResult resultCode) {
		loginResultListener.onLoginResult(account, resultCode);
		if(resultCode == LoginResult.SUCCESS){
			notifyLoginStateChanged(account,LoginStateChangeListener.LoginState.LOGIN);

			// 24*60*60*1000 = 86,400,000 ms, which is one day. Each success sends its own delayed
			// message.
			handler.sendEmptyMessageDelayed(LOGIN_CHECK_MESSAGE, 24*60*60*1000);
		}
	}

	private void notifyLoginStateChanged(Class<? extends AbstractAccount> account,LoginStateChangeListener.LoginState loginState){
		ArrayList<LoginStateChangeListener> loginStateChangeListeners = stateObservers.get(account);
		if(loginStateChangeListeners != null){
			for(LoginStateChangeListener loginStateChangeListener:loginStateChangeListeners){
				loginStateChangeListener.onLoginStateChanged(account, loginState);
			}
		}
	}
	@Override
	public void onAutoLoginResult(Class<? extends AbstractAccount> account,
			AutoLoginResult resultCode) {

		notifyAutoLoginResult(account, resultCode);
		if(resultCode == AutoLoginResult.AUTO_SUCCESS){
			handler.sendEmptyMessageDelayed(LOGIN_CHECK_MESSAGE, 24*60*60*1000);
		}
	}
	private void notifyAutoLoginResult(Class<? extends AbstractAccount> account,AutoLoginResult autoLoginResult){
		ArrayList<AutoLoginResultListener> autoLoginResultListeners = autoLoginObservers.get(account);
		if(autoLoginResultListeners != null){
			for(AutoLoginResultListener autoLoginResultListener:autoLoginResultListeners){
				autoLoginResultListener.onAutoLoginResult(account, autoLoginResult);
			}
		}
	}

	/**
	 * Only TaobaoAccountProvider and SinaAccount are re-checked, and each only while it is still
	 * logged in.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == LOGIN_CHECK_MESSAGE){
			if(isLoggedIn(TaobaoAccountProvider.class)){
				autoLogin(TaobaoAccountProvider.class);
			}
			if(isLoggedIn(SinaAccount.class)){
				autoLogin(SinaAccount.class);
			}
		}
		return false;
	}

}
