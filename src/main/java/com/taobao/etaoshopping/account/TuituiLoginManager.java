/*
 * Logs a user into Tuitui with either a Taobao nick and sid or a Sina access token, and caches the
 * resulting profile in the "TuituiLogin" SharedPreferences file. The outcome goes to the caller's
 * SafeHandler as message 20 (success) or 21 (fail). A login call stores its credentials, handler
 * and loginType in fields, then asks UserInfoProvider for the profile; the DataService callbacks
 * onBusinessSuccess and onBusinessFail continue the flow from there. On a failed lookup the
 * manager does one of three things: it binds the account to one already signed in through
 * AccountBusiness, registers a new account through RegisterAccountProvider, or reports failure.
 * These fields live on a single shared instance, so a second login started before the first
 * finishes overwrites the first one's credentials and handler.
 */
package com.taobao.etaoshopping.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account2.AccountBusiness;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.registration.RegisterAccountProvider;
import com.taobao.etaoshopping.registration.RegisterAccountResult;
import com.taobao.etaoshopping.userinfo.UserInfoData2;
import com.taobao.etaoshopping.userinfo.UserInfoProvider;

/**
 * Results are filtered by provider class and by caller == this, so DataService callbacks meant for
 * other callers are ignored.
 */
public class TuituiLoginManager implements BusinessStateListener {
    /**
     * Created on the first getInstance call; the constructor immediately reads the cached profile
     * from preferences.
     */
    private static TuituiLoginManager instance = null;
    /**
     * Holds whatever loadSession read, with null strings and zero counts when nothing was saved.
     * It is replaced by a new object on each accepted lookup or registration, and set to null by
     * most failures.
     */
    private TuituiUserInfo userInfo;
    /**
     * Set true only in the Sina binding branch of onBusinessFail, and cleared by onLoginSuccess
     * and onLoginFail. The login methods do not set it.
     */
    private boolean loggingIn = false;
    /**
     * Handler from the most recent login call; it receives the 20 or 21 message.
     */
    private SafeHandler handler;

    /**
     * Holds "taobao" or "sina". It selects the parameters in registerAccount and the binding
     * branch in onBusinessFail.
     */
    private String loginType;

    /**
     * Kept from loginWithTaobao so registerAccount can resend the same credentials.
     */
    private String userNick;
    private String sid;

    /**
     * Kept from loginWithSina so registerAccount can resend it as outToken.
     */
    private String accessToken;

    private TuituiLoginManager() {
        loadSession();
    }

    public static TuituiLoginManager getInstance() {
        if (instance == null) {
            instance = new TuituiLoginManager();
        }
        return instance;
    }

    /**
     * Clear user's info.
     */
    public void clearUserInfo() {
        // Requires userInfo to be non-null. The existing object is blanked in place rather than
        // replaced, and saveSession then overwrites the stored profile with these empty values.
        userInfo.canPublish = null;
        userInfo.description = null;
        userInfo.fansCount = 0;
        userInfo.followsCount = 0;
        userInfo.headPic = null;
        userInfo.tuiUserId = null;
        userInfo.tuiUserNick = null;
        userInfo.type = null;

        saveSession();
    }

    /**
     * Whether is logging in or not
     * 
     * @return true for logging in
     */
    public boolean isLoggingIn() {
        return this.loggingIn;
    }

    /**
     * 返回用户信息。<br>
     * 需调用loginWithTaobao或loginWithSina，才会真正登录。
     * 
     * @return TuituiUserInfo对象
     */
    public TuituiUserInfo getUserInfo() {
        // May be null after a failed login. Right after startup it is a profile whose fields are
        // null or 0 when nothing was cached.
        return userInfo;
    }

    /**
     * Tuitui login with the user's nick and sid.<br>
     * If the server reports no account, a new account is registered.<br>
     * It will call handler after login is over with msg.what:<br>
     * Success: 20;<br>
     * Fail: 21.
     * 
     * @param handler SafeHandler to notify
     * @param userNick userNick
     * @param sid sid
     */
    public void loginWithTaobao(final SafeHandler handler, final String userNick,
            final String sid) {
        // Recorded before the request so the asynchronous callbacks know which credentials to
        // reuse.
        this.loginType = "taobao";

        this.handler = handler;
        this.userNick = userNick;
        this.sid = sid;

        Parameter preParam = new Parameter();

        preParam.putParam("userNick", userNick);
        preParam.putParam("sid", sid);
        // userType "100" goes with Taobao credentials and "102" with Sina ones. The same pairing
        // is used in registerAccount and in the binding requests.
        preParam.putParam("userType", "100");

        // A city is sent only once a location has been resolved.
        if (LocationState.locationInfo != null) {
            preParam.putParam("city", LocationState.locationInfo.getCity());
        }

        // Passing this as the caller is what lets the callbacks match caller == this. The result
        // arrives later in onBusinessSuccess or onBusinessFail, not as a return value.
        BusinessProvider InfoAccountBusiness = DataService.getInstance()
                .createProvider(UserInfoProvider.class, this);
        DataService.getInstance().addListener(this);
        InfoAccountBusiness.execute(preParam);
    }

    /**
     * Login using sina account
     * 
     * @param handler SafeHandler to notify
     * @param accessToken: Access Token
     */
    public void loginWithSina(final SafeHandler handler, final String accessToken) {
        this.loginType = "sina";

        this.handler = handler;
        this.accessToken = accessToken;
        Parameter preParam = new Parameter();

        preParam.putParam("outToken", accessToken);
        preParam.putParam("userType", "102");

        if (LocationState.locationInfo != null) {
            preParam.putParam("city", LocationState.locationInfo.getCity());
        }

        BusinessProvider InfoAccountBusiness = DataService.getInstance()
                .createProvider(UserInfoProvider.class, this);
        DataService.getInstance().addListener(this);
        InfoAccountBusiness.execute(preParam);
    }

    /**
     * Clears loggingIn and posts what=20 to the latest handler. If no handler was given, only the
     * log line remains.
     */
    private void onLoginSuccess() {
        TaoLog.Logd("ShopApp", "TuiTuiLogin success");
        loggingIn = false;

        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 20;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as onLoginSuccess but posts what=21.
     */
    private void onLoginFail() {
        TaoLog.Logd("ShopApp", "TuiTuiLogin fail");
        loggingIn = false;

        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 21;
            handler.sendMessage(msg);
        }
    }

    /**
     * Rebuilds the request from the credentials saved by the login call. For any type other than
     * "taobao" or "sina", only the city is sent. The outcome returns through the
     * RegisterAccountProvider branches of both callbacks.
     */
    private void registerAccount(String type) {
        BusinessProvider registAccountBusiness = DataService.getInstance()
                .createProvider(RegisterAccountProvider.class, this);

        Parameter preParam = new Parameter();

        if (LocationState.locationInfo != null) {
            preParam.putParam("city", LocationState.locationInfo.getCity());
        }

        if ("taobao".equals(type)) {
            preParam.putParam("userNick", userNick);
            preParam.putParam("sid", sid);
            preParam.putParam("userType", "100");
        } else if ("sina".equals(type)) {
            preParam.putParam("outToken", accessToken);
            preParam.putParam("userType", "102");
        }

        registAccountBusiness.execute(preParam);
    }

    @Override
    public void onBusinessSuccess(Class<? extends BusinessProvider> className,
            ResultDataObject data, Object caller) {
        // Dispatches on which provider finished. All three branches end in onLoginSuccess, except
        // a lookup whose user id does not match the cached one.
        if (className == UserInfoProvider.class && caller == this) {
            // When a profile with an id is already cached, the server must return the same
            // tuiUserId. Example: if the cached id is "A" and the server returns "B", onLoginFail
            // sends 21 and userInfo still holds "A".
            if (userInfo != null && !TextUtils.isEmpty(userInfo.tuiUserId)) {
                UserInfoData2 dataObject = (UserInfoData2) data;

                if (dataObject.tuiUserId.equals(userInfo.tuiUserId)) {
                    // A fresh object is built rather than updated in place, so a reference
                    // obtained earlier from getUserInfo keeps the old values.
                    userInfo = new TuituiUserInfo();

                    userInfo.tuiUserId = dataObject.tuiUserId;
                    userInfo.tuiUserNick = dataObject.tuiUserNick;
                    userInfo.headPic = dataObject.headPic;
                    userInfo.description = dataObject.description;
                    userInfo.followsCount = dataObject.followsCount;
                    userInfo.fansCount = dataObject.fansCount;
                    userInfo.type = dataObject.type;
                    userInfo.canPublish = dataObject.canPublish;

                    saveSession();

                    onLoginSuccess();
                } else {
                    onLoginFail();
                }
            } else {
                // No cached id, so whichever account the server returned is accepted and saved.
                userInfo = new TuituiUserInfo();

                UserInfoData2 dataObject = (UserInfoData2) data;
                userInfo.tuiUserId = dataObject.tuiUserId;
                userInfo.tuiUserNick = dataObject.tuiUserNick;
                userInfo.headPic = dataObject.headPic;
                userInfo.description = dataObject.description;
                userInfo.followsCount = dataObject.followsCount;
                userInfo.fansCount = dataObject.fansCount;
                userInfo.type = dataObject.type;
                userInfo.canPublish = dataObject.canPublish;

                saveSession();

                onLoginSuccess();
            }
        } else if (className == RegisterAccountProvider.class && caller == this) {
            // A successful registration becomes the current profile, built the same way as a
            // lookup result.
            userInfo = new TuituiUserInfo();
            RegisterAccountResult dataObject = (RegisterAccountResult) data;
            userInfo.tuiUserId = dataObject.tuiUserId;
            userInfo.tuiUserNick = dataObject.tuiUserNick;
            userInfo.headPic = dataObject.headPic;
            userInfo.description = dataObject.description;
            userInfo.followsCount = dataObject.followsCount;
            userInfo.fansCount = dataObject.fansCount;
            userInfo.type = dataObject.type;
            userInfo.canPublish = dataObject.canPublish;

            saveSession();

            onLoginSuccess();
        } else if (className == AccountBusiness.class && caller == this) {
            // Binding succeeded. Success is reported without changing or saving userInfo.
            onLoginSuccess();
        }
    }

    @Override
    public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data,
            Object caller) {
        if (className == UserInfoProvider.class && caller == this) {
            // The lookup failed for Taobao credentials while a Sina account is signed in.
            // AccountBusiness (actionType "1") is asked to attach the Taobao identity to the
            // session's existing Tuitui user, with Sina (102) as the resource account carrying its
            // token and Taobao (100) as the target.
            if ("taobao".equals(loginType)
                    && AccountManager.getInstance().isLoggedIn(SinaAccount.class)) {
                Parameter param = new Parameter();
                param.putParam("actionType", "1");
                param.putParam("tuiUserId",
                        AccountManager.getInstance().getSessionInfo().tuiUserId);
                param.putParam("resUserType", "102");
                param.putParam("targetUserType", "100");
                param.putParam("resOutToken",
                        ((SinaAccountInfo)AccountManager.getInstance().getAccountInfo(SinaAccount.class)).accessToken);
                
                DataService.getInstance().createProvider(AccountBusiness.class, this)
                        .execute(param);
            } else if ("sina".equals(loginType)
                    && AccountManager.getInstance().isLoggedIn(TaobaoAccountProvider.class)) {
                Parameter param = new Parameter();
                param.putParam("actionType", "1");
                param.putParam("tuiUserId",
                        AccountManager.getInstance().getSessionInfo().tuiUserId);
                param.putParam("resUserType", "100");
                param.putParam("targetUserType", "102");
                param.putParam("targetOutToken", 
                        ((SinaAccountInfo)AccountManager.getInstance().getAccountInfo(SinaAccount.class)).accessToken);

                DataService.getInstance().createProvider(AccountBusiness.class, this)
                        .execute(param);

                loggingIn = true;
            } else if ("501".equals(data.a) || "510".equals(data.a)) {
                registerAccount(loginType);
            } else {
                // The cached profile is kept only when some account is logged in, a profile exists
                // and no handler was ever set; otherwise it is dropped. Failure is reported in
                // both cases; with a null handler no message is sent.
                if (AccountManager.getInstance().isAnyLoggedIn() && userInfo != null
                        && handler == null) {
                    onLoginFail();
                } else {
                    userInfo = null;
                    onLoginFail();
                }
            }
        } else if (className == RegisterAccountProvider.class && caller == this) {
            // A failed registration or failed binding discards the profile before reporting
            // failure.
            userInfo = null;
            onLoginFail();
        } else if (className == AccountBusiness.class && caller == this) {
            userInfo = null;
            onLoginFail();
        }
    }

    /**
     * Requires TaoApplication.context to be set before the first getInstance. A TuituiUserInfo is
     * created even when nothing was stored, with defaults of null and 0.
     */
    private void loadSession() {
        SharedPreferences sp = TaoApplication.context.getSharedPreferences("TuituiLogin",
                Context.MODE_PRIVATE);
        if (sp != null) {
            userInfo = new TuituiUserInfo();

            userInfo.tuiUserId = sp.getString("tuiUserId", null);
            userInfo.tuiUserNick = sp.getString("tuiUserNick", null);
            userInfo.headPic = sp.getString("headPic", null);
            userInfo.description = sp.getString("description", null);
            userInfo.followsCount = sp.getInt("followsCount", 0);
            userInfo.fansCount = sp.getInt("fansCount", 0);
            userInfo.type = sp.getString("type", null);
            userInfo.canPublish = sp.getString("canPublish", null);
        }
    }

    /**
     * Requires userInfo to be non-null. clear() first removes all keys left by an older profile,
     * then all eight fields are written under the same keys loadSession reads. commit writes
     * synchronously.
     */
    private void saveSession() {
        SharedPreferences sp = TaoApplication.context.getSharedPreferences("TuituiLogin",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        ed.clear();

        ed.putString("tuiUserId", userInfo.tuiUserId);
        ed.putString("tuiUserNick", userInfo.tuiUserNick);
        ed.putString("headPic", userInfo.headPic);
        ed.putString("description", userInfo.description);
        ed.putInt("followsCount", userInfo.followsCount);
        ed.putInt("fansCount", userInfo.fansCount);
        ed.putString("type", userInfo.type);
        ed.putString("canPublish", userInfo.canPublish);

        ed.commit();
    }
}
