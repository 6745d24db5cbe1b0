/*
 * Drives Taobao login through the mtop login component and keeps the session in a UserAccount
 * mirrored to the "TaobaoLogin" preferences file. Both login and autoLogin first get session
 * fields from the component, then pass nick and sid to TuituiLoginManager together with this
 * class's main-looper handler. The Tuitui reply arrives in handleMessage as 20 or 21, which
 * notifies the pending listeners and saves state. The pending listeners are single fields, and
 * each new call replaces them.
 */
package com.taobao.etaoshopping.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.common.AppConfig;
import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.comp.login.TBLoginParamsIn;
import com.taobao.mtop.components.comp.login.TBLoginParamsOut;
import com.taobao.mtop.components.sdk.login.TBAutoLoginParams;
import com.taobao.mtop.components.sdk.login.TBLogin;
import com.taobao.mtop.components.sdk.login.TBLoginFailure;
import com.taobao.mtop.components.sdk.login.TBLoginObserver;
import com.taobao.mtop.components.sdk.login.TBLoginSuccess;
import com.taobao.mtop.components.security.TBAuthInfo;

public class TaobaoLogin implements Handler.Callback {

	public enum TaobaoLoginResult {
		SUCCESS, FAIL
	}

	public interface TaobaoLoginResultListener {
		public void onLoginResult(TaobaoLoginResult resultCode);
	}

	public enum TaobaoAutoLoginResult {
		AUTO_SUCCESS, AUTO_FAIL
	}

	public interface TaobaoAutoLoginResultListener {
		public void onAutoLoginResult(TaobaoAutoLoginResult resultCode);
	}

	private static TaobaoLogin instance = null;

	private SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
	private TaobaoLoginResultListener loginResultListener;
	private TaobaoAutoLoginResultListener autoLoginResultListener;
	/**
	 * The fields are reused for component values: userId holds the sid, headPic the ecode,
	 * description the login token and publishable the auto-login flag.
	 */
	private UserAccount accountInfo;

	public static TaobaoLogin getInstance() {
		if (instance == null) {
			instance = new TaobaoLogin();
		}
		return instance;
	}

	private TaobaoLogin() {
		loadAccountState();
	}

	/**
	 * Drops the singleton, so the next getInstance reloads state from preferences.
	 */
	public void reset() {
		instance = null;
		handler = null;
		accountInfo = null;
	}

	public void login(Context context, TaobaoLoginResultListener listener) {
		this.loginResultListener = listener;
		// Handler(Callback) binds to the calling thread's looper, so login must run on a thread
		// that has one, such as the main thread.
		Handler hl = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// The session is copied into accountInfo here, but it is saved only when the
				// Tuitui reply reaches handleMessage.
				case 10200: { // login component succeeded
					TBLoginParamsOut loginInfo = (TBLoginParamsOut) msg.obj;

					accountInfo.userId = loginInfo.getSid();
					accountInfo.headPic = loginInfo.getEcode();
					accountInfo.description = loginInfo.getLoginToken(); // Token
					accountInfo.nick = loginInfo.getUsernick();
					accountInfo.publishable = loginInfo.getAutoLogin();
					TuituiLoginManager.getInstance().loginWithTaobao(handler,
								accountInfo.nick, accountInfo.userId);
				}
					break;
				// Both failure codes clear the stored state and report FAIL.
				case 10201: // login component failed
				case 10202:
					clearAccountState();
					notifyLoginFailure();
					break;
				}
				return true;
			}
		}

		);
		TBLoginParamsIn in = new TBLoginParamsIn();
		in.setAutoLogin(true);

		// The component manager is initialised before the login service starts.
		TBCompMgr.getInstance().init();

		TBCompMgr
				.getInstance()
				.startService(
						context,
						hl,
						new TBAuthInfo(AppConfig.appKey, AppConfig
								.getDecodedKey(), AppConfig.getTtid()),
						"com.taobao.mtop.components.comp.login", in);
	}

	/**
	 * Runs only when the stored auto-login flag is true and a token is present; otherwise it
	 * returns without calling the listener. Success refreshes the session fields, leaves
	 * publishable as it was stored, and continues to the Tuitui login. A component failure or
	 * error reports AUTO_FAIL but keeps the stored state, so a later call can retry with the same
	 * token.
	 */
	public void autoLogin(TaobaoAutoLoginResultListener autoLoginResultListener) {
		this.autoLoginResultListener = autoLoginResultListener;
		if (accountInfo.publishable == true
				&& !TextUtils.isEmpty(accountInfo.description)) {
			TBCompMgr.getInstance().init();
			TBLogin.autoLogin(TaoApplication.context, new TBLoginObserver() {
				@Override
				public void onLoginSucceed(TBLoginSuccess out) {
					accountInfo.userId = out.getSid();
					accountInfo.headPic = out.getEcode();
					accountInfo.description = out.getLoginToken(); // Token
					accountInfo.nick = out.getUsernick();
					TuituiLoginManager.getInstance().loginWithTaobao(handler,
							accountInfo.nick, accountInfo.userId);
				}

				@Override
				public void onLoginFail(TBLoginFailure out) {
					TaoLog.b("Etao",
							"TaobaoLogin.autoLogin failed, info : "
									+ out.getErrorInfo());
					notifyAutoLoginFailure();
				}

				@Override
				public void onError(int errCode, String arg1) {
					TaoLog.b("Etao",
							"TaobaoLogin.autoLogin error, code " + errCode);
					notifyAutoLoginFailure();
				}
			}, new TBAuthInfo(AppConfig.appKey, AppConfig.getDecodedKey(),
					AppConfig.getTtid()), new TBAutoLoginParams(accountInfo.nick, accountInfo.description));
		}
	}

	/**
	 * Reply 20 reports success to both listeners, and reply 21 clears state and reports failure.
	 * State is persisted for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 20: // login succeeded
			notifyLoginSuccess();
			break;
		case 21: // login failed
			clearAccountState();
			notifyLoginFailure();
			break;
		}
		saveAccountState();
		return false;
	}

	public boolean isLoggedIn() {
		return !StringUtils2.isEmpty(accountInfo.userId);
	}

	public UserAccount getAccountInfo() {
		return accountInfo;
	}

	public void saveState() {
		saveAccountState();
	}

	/**
	 * Resets every field, with publishable set to false, and persists immediately.
	 */
	public void clearAccountState() {
		accountInfo.userId = null;
		accountInfo.nick = null;
		accountInfo.headPic = null;
		accountInfo.description = null;
		accountInfo.publishable = false;

		saveAccountState();
	}

	/**
	 * Clears the file first, so it holds exactly the current five fields. commit is synchronous.
	 */
	private void saveAccountState() {
		SharedPreferences sp = TaoApplication.context.getSharedPreferences(
				"TaobaoLogin", 0);
		SharedPreferences.Editor ed = sp.edit();
		ed.clear();
		ed.putString("USER_SID", accountInfo.userId);
		ed.putString("USER_NAME", accountInfo.nick);
		ed.putString("USER_ECODE", accountInfo.headPic);
		ed.putString("USER_TOKEN", accountInfo.description);
		ed.putBoolean("USER_AUTOLOG", accountInfo.publishable);
		ed.commit();
	}

	/**
	 * Missing keys load as null and false, so a fresh install is logged out and autoLogin does
	 * nothing.
	 */
	private void loadAccountState() {
		SharedPreferences sp = TaoApplication.context.getSharedPreferences(
				"TaobaoLogin", 0);
		if (sp != null) {
			accountInfo = new UserAccount();
			accountInfo.userId = sp.getString("USER_SID", null);
			accountInfo.nick = sp.getString("USER_NAME", null);
			accountInfo.headPic = sp.getString("USER_ECODE", null);
			accountInfo.description = sp.getString("USER_TOKEN", null);
			accountInfo.publishable = sp.getBoolean("USER_AUTOLOG", false);
		}
	}

	/**
	 * The login listener stays set after it is notified. The auto-login listener is one-shot and
	 * is nulled, so a later success cannot report to it again.
	 */
	private void notifyLoginSuccess() {
		if (loginResultListener != null) {
			loginResultListener.onLoginResult(TaobaoLoginResult.SUCCESS);
		}

		if (autoLoginResultListener != null) {
			autoLoginResultListener
					.onAutoLoginResult(TaobaoAutoLoginResult.AUTO_SUCCESS);
			autoLoginResultListener = null;
		}
	}

	private void notifyAutoLoginFailure() {
		if (autoLoginResultListener != null) {
			autoLoginResultListener
					.onAutoLoginResult(TaobaoAutoLoginResult.AUTO_FAIL);
			autoLoginResultListener = null;
		}
	}

	/**
	 * A failure also ends any pending auto-login, reporting AUTO_FAIL once.
	 */
	private void notifyLoginFailure() {
		if (loginResultListener != null) {
			loginResultListener.onLoginResult(TaobaoLoginResult.FAIL);
		}
		if (autoLoginResultListener != null) {
			autoLoginResultListener
					.onAutoLoginResult(TaobaoAutoLoginResult.AUTO_FAIL);
			autoLoginResultListener = null;
		}
	}
}
