/*
 * Keeps one shared login state for the app. A singleton component takes login parameters, runs a
 * token-based auto login on a background thread, and falls back to a password login. That password
 * login goes either through the API or through LoginActivity. The session type picks how results
 * are reported: type 1 calls the session's TBLoginObserver, and type 0 posts TBMsgMgr messages or
 * starts the activity. Background work ends by posting a code to the Handler, so handleMessage
 * does the result handling on the thread that built the component. The loging flag marks a run in
 * progress, so a second login call meanwhile only registers its handler.
 */
package com.taobao.mtop.components.comp.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.connector.ConnectorHelper;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.NetWork;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.mtop.components.comp.TBBaseComp;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.msg.TBService;
import com.taobao.mtop.components.msg.TBServices;
import com.taobao.mtop.components.sdk.login.TBAutoLoginParams;
import com.taobao.mtop.components.sdk.login.TBLoginFailure;
import com.taobao.mtop.components.sdk.login.TBLoginObserver;
import com.taobao.mtop.components.sdk.login.TBLoginParams;
import com.taobao.mtop.components.sdk.login.TBLoginSuccess;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.AutoLoginConnectorHelper;
import com.taobao.mtop.components.system.connectorhelper.LoginConnectorHelper;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TBStringUtils;
import com.taobao.mtop.components.util.TBUserTrackProxy;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Login Component<p>
 */
public class TBLoginComp extends TBBaseComp implements Handler.Callback{
    /**
     * The key of the notification of the failure of the login
     */
    public static final int NOTIFY_LOGINFAILED = 0;
    /**
     * The key of the notification of the success of the login
     */
    public static final int NOTIFY_LOGINSUCESS = 1;
    
    /**
     * The key of weed out.
     */
    public static final int NOTIFY_WEEDOUT = 2;
    
    /**
     * @hide
     */
    public static final int NOTIFY_USERLOGIN = 100;
    
    /**
     * @hide
     */
    public static final int NOTIFY_WRITESID = 101;

    /**
     * The key of the sid
     */
    public static final String SID = "sid";
    /**
     * The key of the ecode
     */
    public static final String ECODE = "ecode";
    /**
     * The key of the topSession
     */
    public static final String TOPSESSION = "topSession";
    /**
     * The key of the user nick
     */
    public static final String USERNICK = "nick";
    /**
     * The key of the user id
     */
    public static final String USERID = "userId";
    
    /**
     * The single instance created lazily by getInstance; later calls reuse it and only swap its
     * session.
     */
    private static TBLoginComp loginComp = null;
    
    /**
     * Copied from the type 0 parameters and sent back in TBLoginParamsOut; it also decides whether
     * the success result carries the login token.
     */
    private boolean autoLogin = false;
    
    /**
     * auto login success
     */
    private final int AUTO_LOGIN_SUCCESS = 1;
    /**
     * auto login token error
     */
    private final int AUTO_LOGIN_TOKENERR = -1;
    /**
     * auto login timeout
     */
    private final int AUTO_LOGIN_TIMEOUT = -2;
    
    /**
     * The negative AUTO_LOGIN_* codes are also used as Message.what values in handleMessage, which
     * works because they never collide with the NOTIFY_* keys (0, 1, 2, 100, 101).
     */
    private final int AUTO_LOGIN_NOTOKEN = -3;
    
    private final int AUTO_LOGIN_NETWORKERR = -4;
    
    /**
     * Static copy of the latest session, refreshed on every setSessionData call, including the one
     * made by getInstance.
     */
    protected static TBSessionData currentLoginSession = null;

    /**
     * Private so that instances come only from getInstance; the connector built here is reused by
     * every autoLogin call.
     */
    private TBLoginComp(TBSessionData session) {
        this.session = session;
        handerPool = new Hashtable<Integer, Handler>();
        connector = new ApiConnector(session.getContext(),"anclient",null,null);
    }

    /**
     * get TBLoginComp instance
     * @return TBLoginComp
     */
    public static synchronized TBLoginComp getInstance(TBSessionData session) {
        // Synchronized so two first callers cannot build two instances; every call also rebinds
        // the instance to the given session, so the last caller's session wins.
        if (loginComp == null) {
            loginComp = new TBLoginComp(session);
        }
        if(loginComp!=null){
        	loginComp.setSessionData(session);
        }
        return loginComp;
    }
    
    /**
     * @hide
     */
    public static TBServices getServices(){
        // The same class is registered under both the login and the register service names;
        // setParamsIn(null) on a type 1 session is what selects registration.
        services.addService(new TBService("com.taobao.mtop.components.comp.login",TBLoginComp.class.getName()));
        services.addService(new TBService("com.taobao.mtop.components.comp.register",TBLoginComp.class.getName()));
        return services;
    }

    /**
     * Handlers registered through login or addLoadedListener, keyed by integer; only userLoginCB
     * broadcasts to them.
     */
    Hashtable<Integer, Handler> handerPool;
    private String username = null;
    private String password = null;
    /**
     * Holds the token in the encoded form written by handleLoginInfo, which is the form autoLogin
     * expects to read back; setParamsIn and setLoginToken store the caller's value unchanged.
     */
    private String loginToken = null;
    private String usernick = null;
    private String userid = null;
    private String sid = null;
    private String ecode = null;
    private String topSession = null;
    private String errorInfo = null;
    private String checkCodeId = null;
    private String checkCodeUrl = null;
    /**
     * Check code and its id come from TBLoginParams and are passed on to TBLoginCore.login when
     * the server has asked for a check code.
     */
    private String checkCode = null;
    /**
     * Set by setParamsIn for type 1 sessions and reset to OPERATION_NONE by start, so each start
     * needs fresh parameters.
     */
    private int operation = OPERATION_NONE;
    
    
    private static final int OPERATION_LOGIN = 0;
    
    private static final int OPERATION_AUTOLOGIN = 1;
    
    private static final int OPERATION_REGISTER = 2;
    
    private static final int OPERATION_NONE = -1;
    
    private ApiConnector connector = null;
    /**
     * True while a login run is in flight; closeLogin sets it and openLogin clears it.
     */
    private boolean loging = false;
    
    /**
     * Created with this class as callback on the constructing thread, so that thread must have a
     * Looper (Android throws otherwise) and handleMessage runs there.
     */
    private Handler handler = new Handler(this);
    

 
    // 1 sucess -1 tokenerr -2 timeout
    private int autoLogin(){
        // Any exception below, including a null result map, leaves this default, so failures are
        // reported as a token error.
        int result = AUTO_LOGIN_TOKENERR;
        String token = loginToken;
        if(token == null){
            return AUTO_LOGIN_NOTOKEN;
        }
    	try{
             //进行解密
            byte[] key = PhoneInfo.b(session.getApplicationContext()).getBytes();
            // Runs the stored token through Base64.b and then DESede.b with a key from
            // PhoneInfo.b, the reverse order of the steps in handleLoginInfo.
            byte[] data = token.getBytes("ISO-8859-1");
            data = Base64.b(data);
            data = DESede.b(key, data);
            token = new String(data,"ISO-8859-1");
            if(NetWork.a(session.getContext())){
                HashMap<String, String> paramsIn = new HashMap<String,String>();
                paramsIn.put("token", token);
                paramsIn.put("appkey", session.getAppKey());
                paramsIn.put("appsec", session.getAppSecret());
                paramsIn.put("nick", username);
                connector.a(new AutoLoginConnectorHelper(session,paramsIn));
                // No async listener is set, so the request below is made synchronously and blocks
                // this background thread.
                connector.a((ConnectorHelper.AsyncDataListener) null);
                HashMap<String, String> sidTimes = (HashMap<String, String>) connector.a((byte[]) null);
                // Success needs both ret "SUCCESS" and a non-null sid; a SUCCESS reply without a
                // sid, or a ret that is neither value, stays a token error. For example ret "FAIL"
                // with errInfo "TIMEOUT" gives -2, and any other errInfo gives -1.
                if("SUCCESS".equals(sidTimes.get("ret"))){
                    sid = sidTimes.get(SID);
                    if(sid!=null){
                        ecode = sidTimes.get(ECODE);
                        topSession = sidTimes.get(TOPSESSION);
                        usernick = sidTimes.get(USERNICK);
                        userid = sidTimes.get(USERID);
                        result = AUTO_LOGIN_SUCCESS;
                    }
                }else if("FAIL".equals(sidTimes.get("ret"))){
                    if("TIMEOUT".equals(sidTimes.get("errInfo"))){
                        result = AUTO_LOGIN_TIMEOUT;
                    }
                    else{
                        result = AUTO_LOGIN_TOKENERR;
                    }
                }
            }else{
                // Without network no request is made and run posts AUTO_LOGIN_NETWORKERR.
                result = AUTO_LOGIN_NETWORKERR;
            }
        }catch (Exception e) {
        }
    	return result;
    }
    
    private void closeLogin() {
    	loging = true;
    }

    
    private void handleLoginInfo(LoginConnectorHelper.LoginInfo loginInfo){
        // A non-null sid is the only sign of success; a null loginInfo (for example when
        // TBLoginCore.login gets no app token) takes the failure branch.
        String sl = loginInfo!=null?loginInfo.sid:null;
        if(sl!=null){
            if(loginInfo.nick != null){
                // Only the user tracking update is skipped for a null nick; usernick is still
                // overwritten below.
                TBUserTrackProxy.getInstance().updateUserAccount(loginInfo.nick);
            }
            sid = sl;
            ecode = loginInfo.ecode;
            topSession = loginInfo.topsession;
            usernick = loginInfo.nick;
            userid = loginInfo.userid;
            String token = loginInfo.token;
            try{
                //进行加密
            	byte[] key = PhoneInfo.b(session.getApplicationContext()).getBytes();
            	// A null token throws here, and the catch then stores loginInfo.token unchanged.
            	byte[] data = token.getBytes("ISO-8859-1");
            	data = DESede.a(key, data);
            	data = Base64.a(data);
                loginToken = new String(data,"ISO-8859-1");
            }catch (Exception e) {
                loginToken = loginInfo.token;
            }
            // Posting instead of calling handleMessage directly moves the observer callback off
            // the background thread onto the Handler's thread.
            handler.sendEmptyMessage(NOTIFY_LOGINSUCESS);
        }else{
            if(loginInfo!=null && loginInfo.errinfo!=null){
            	// Only the ERROR_NEED_CHECK_CODE case updates the check-code fields, and the URL
            	// only when one is given; other server errors keep whatever values were stored
            	// before.
            	if(loginInfo.errCode != null && loginInfo.errCode.equals("ERROR_NEED_CHECK_CODE")){
            		checkCodeId = loginInfo.checkCodeId;
            		if(loginInfo.checkCodeUrl != null){
            			checkCodeUrl = loginInfo.checkCodeUrl;
            		}
            	}
            	errorInfo = loginInfo.errinfo;
            }else{
            	// With no usable server error, the check-code fields are cleared and a generic
            	// load-failed text from resources is reported.
            	checkCodeId = null;
            	checkCodeUrl = null;
                errorInfo = session.getApplicationContext().getResources().getString(TBResUtils.getStringResId(session.getApplicationContext(),"notice_loadfailed"));
                TaoLog.b("login_timeout", "login_timeout");
            }
            handler.sendEmptyMessage(NOTIFY_LOGINFAILED);
        }
    }

    /** the message packet that takes a result back to this session's caller */
    private TBMsgPacket packet() {
        // Used by the failure paths, which send only the session; the success path builds its own
        // packet because it also attaches TBLoginParamsOut.
        TBMsgPacket packet = new TBMsgPacket();
        packet.setSessionData(session);
        return packet;
    }

    private void openLogin() {
    	loging = false;
    }
    
    private void userLogin() {
        // Type 1 logs in synchronously through TBLoginCore and reports through handleLoginInfo;
        // type 0 only hands the stored credentials to LoginActivity.
        if(session.getSessionType() == 1){
            if(NetWork.a(session.getContext())){
                if(TBLoginCore.validateUsername(username) && TBLoginCore.validatePassword(password)){
                    LoginConnectorHelper.LoginInfo loginInfo = TBLoginCore.login(session , username , password , PhoneInfo.a(session.getContext()), PhoneInfo.b(session.getContext()),checkCode,checkCodeId);
                    handleLoginInfo(loginInfo);
                }else{
                    ((TBLoginObserver)session.getObserver()).onError(10202, "登录参数无效");
                }
            }else{
                errorInfo = session.getApplicationContext().getResources().getString(TBResUtils.getStringResId(session.getApplicationContext(),"networkerr"));
                handler.sendEmptyMessage(NOTIFY_LOGINFAILED);
            }
        }else if(session.getSessionType() == 0){
            Intent intent = new Intent();
            intent.setClass(session.getContext(),LoginActivity.class);
            intent.putExtra("init_username", username);
            intent.putExtra("init_password", password);
            intent.putExtra("init_autologin", autoLogin);
            session.getContext().startActivity(intent);
        }
        
    }
    
    /**
     * @hide
     */
    public void addLoadedListener(int key, Handler handler) {
        // The key replaces any handler already stored under it.
        handerPool.put(new Integer(key), handler);
    }

    /**
     * Clear login token,if it be auto login next.You should be login manual.</br>
     * 
     */
    public void clearLoginToken() {
    	loginToken = null;
    }

    /**
     * @hide
     */
    public void deleteLoadedListener(int key) {
        handerPool.remove(new Integer(key));
    }

    /**
     * @hide
     */
    public String getSid() {
        return sid;
    }

    /**
     * @hide
     */
    public String getUsernick() {
        return usernick;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Success is read from the fields filled by autoLogin or handleLoginInfo. Type 0 sends a
        // TBMsgPacket with arg1 10200, and type 1 calls onLoginSucceed. A type 0 result carries
        // the login token only when autoLogin is set, while type 1 always includes it.
        if (msg.what == NOTIFY_LOGINSUCESS) {
            if(session.getSessionType() == 0){
                TBLoginParamsOut paramsOut = new TBLoginParamsOut();
                paramsOut.setUsernick(this.usernick);
                paramsOut.setUserid(this.userid);
                paramsOut.setSid(this.sid);
                paramsOut.setEcode(this.ecode);
                paramsOut.setTopSession(this.topSession);
                paramsOut.setAutoLogin(this.autoLogin);
                if(this.autoLogin){
                    paramsOut.setLoginToken(this.loginToken);
                }
                TBMsgPacket packet = new TBMsgPacket();
                packet.setSessionData(session);
                packet.setParam(paramsOut);
                Message m = Message.obtain();
                m.what = 3;
                m.arg1 = 10200;
                m.obj = packet;
                TBMsgMgr.getInstance().sendMessage(m);
            }else if(session.getSessionType() == 1){
                TBLoginSuccess success = new TBLoginSuccess();
                success.setUsernick(this.usernick);
                success.setUserid(this.userid);
                success.setSid(this.sid);
                success.setEcode(this.ecode);
                success.setTopSession(this.topSession);
                success.setLoginToken(this.loginToken);
                ((TBLoginObserver)session.getObserver()).onLoginSucceed(success);
            }
            // 更新埋点中的用户nick
            String nickTemp = this.getUsernick();
            // An empty nick is sent to user tracking as "-".
            nickTemp = (true == TBStringUtils.isEmpty(nickTemp))?"-":nickTemp;
            TBUserTrackProxy.getInstance().updateUserAccount(nickTemp);
            TaoLog.b("Login", "NOTIFY_LOGINSUCESS open login: "+loging);
            openLogin();
        } else if (msg.what == NOTIFY_LOGINFAILED) {
            // Type 0 failures send only the session packet with arg1 10201; type 1 passes the
            // error text and check-code fields to onLoginFail.
            if(session.getSessionType() == 0){
                Message m = Message.obtain();
                m.what = 3;
                m.arg1 = 10201;
                m.obj = packet();
                TBMsgMgr.getInstance().sendMessage(m);
            }else if(session.getSessionType() == 1){
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(errorInfo);
                failure.setCheckCodeId(checkCodeId);
                failure.setCheckCodeUrl(checkCodeUrl);
                ((TBLoginObserver)session.getObserver()).onLoginFail(failure);
            }
            TaoLog.b("Login", "NOTIFY_LOGINFAILED open login: "+loging);
            openLogin();
        } else if (msg.what == NOTIFY_USERLOGIN) {
        	// Reached when run found no token on a type 0 session; userLogin must run here because
        	// it starts an activity.
        	userLogin();
        	TaoLog.b("Login", "NOTIFY_USERLOGIN open login: "+loging);
        	openLogin();
        } else if (msg.what == NOTIFY_WEEDOUT) {
        	TaoLog.b("Login", "NOTIFY_WEEDOUT open login: "+loging);
            openLogin();
        }else if(msg.what == AUTO_LOGIN_TIMEOUT){
        	// A timeout does not fall back to a password login; it is reported as a failure.
        	errorInfo = session.getApplicationContext().getResources().getString(TBResUtils.getStringResId(session.getApplicationContext(),"autologin_timeout"));
            if(session.getSessionType() == 0){
                Toast toast = Toast.makeText(session.getApplicationContext(), errorInfo, 5000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Message m = Message.obtain();
                m.what = 3;
                m.arg1 = 10201;
                m.obj = packet();
                TBMsgMgr.getInstance().sendMessage(m);
            }else if(session.getSessionType() == 1){
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(errorInfo);
                failure.setCheckCodeId(checkCodeId);
                failure.setCheckCodeUrl(checkCodeUrl);
                ((TBLoginObserver)session.getObserver()).onLoginFail(failure);
            }
            TaoLog.b("Login", "AUTO_LOGIN_TIMEOUT open login: "+loging);
            openLogin();
        }else if(msg.what == AUTO_LOGIN_TOKENERR){
            // The rejected token is dropped so the next run goes to userLogin instead of retrying
            // it. Type 0 then opens LoginActivity after the toast, and type 1 reports the failure.
            loginToken = null;
            errorInfo = session.getApplicationContext().getResources().getString(TBResUtils.getStringResId(session.getApplicationContext(),"autologin_token_err"));
            if(session.getSessionType() == 0){
                Toast toast = Toast.makeText(session.getApplicationContext(), errorInfo, 5000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                userLogin();
            }else if(session.getSessionType() == 1){
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(errorInfo);
                failure.setCheckCodeId(checkCodeId);
                failure.setCheckCodeUrl(checkCodeUrl);
                ((TBLoginObserver)session.getObserver()).onLoginFail(failure);
                TaoLog.b("Login", "AUTO_LOGIN_TOKENERR open login: "+loging);
            	openLogin();
            }
        }else if(msg.what == AUTO_LOGIN_NETWORKERR){
            // A network error keeps the token. Type 0 shows the toast and moves on to
            // LoginActivity, and type 1 reports the failure.
            errorInfo = session.getApplicationContext().getResources().getString(TBResUtils.getStringResId(session.getApplicationContext(),"networkerr"));
            if(session.getSessionType() == 0){
                Toast toast = Toast.makeText(session.getApplicationContext(), errorInfo, 5000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                userLogin();
            }else if(session.getSessionType() == 1){
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(errorInfo);
                failure.setCheckCodeId(checkCodeId);
                failure.setCheckCodeUrl(checkCodeUrl);
                ((TBLoginObserver)session.getObserver()).onLoginFail(failure);
                TaoLog.b("Login", "AUTO_LOGIN_NETWORKERR open login: "+loging);
            	openLogin();
            }
        }
        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }

    /**
     * @hide
     */
    public synchronized String login(int key, Handler handler) {
    	// Synchronized together with start and setSessionData. When a run is already going, the
    	// handler is only registered; otherwise the flag is set before the thread starts, so a
    	// concurrent call cannot start a second run.
    	if(loging){
    		handerPool.put(new Integer(key), handler);
    	}else{
    		handerPool.put(new Integer(key), handler);
    		closeLogin();
            // auto login runs in the background through run()
            ThreadPage thread = new ThreadPage(1);
            thread.a(this, 1);
            thread.a(true);
    	}
        // The result is never returned here; it arrives later through handleMessage or the
        // observer.
        return null;
    }
    
    @Override
    public void run() {
    	// Runs on the background thread started by login. Each auto-login result is turned into a
    	// Handler message, except that a missing token on a type 1 session logs in right here.
    	int result = autoLogin();
        if(result == AUTO_LOGIN_SUCCESS){
            handler.sendEmptyMessage(NOTIFY_LOGINSUCESS);
        }else if(result == AUTO_LOGIN_TOKENERR){
            handler.sendEmptyMessage(AUTO_LOGIN_TOKENERR);
        }else if(result == AUTO_LOGIN_TIMEOUT){
            handler.sendEmptyMessage(AUTO_LOGIN_TIMEOUT);
        }else if(result == AUTO_LOGIN_NOTOKEN){
        	// A missing token is the normal case for a password login, since setParamsIn clears
        	// the token for TBLoginParams.
        	TaoLog.b("Login", "login NOTIFY_USERLOGIN "+result);
        	if(session.getSessionType() == 1){
        	    // api login does network work, keep it on this background thread
        	    userLogin();
        	    openLogin();
        	}else{
        	    // Type 0 must start LoginActivity from the Handler's thread, so the work is posted
        	    // as NOTIFY_USERLOGIN.
        	    handler.sendEmptyMessage(NOTIFY_USERLOGIN);
        	}
        }else if(result == AUTO_LOGIN_NETWORKERR){
            handler.sendEmptyMessage(AUTO_LOGIN_NETWORKERR);
        }
    }
    
    /**
     * @hide
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * @hide
     */
    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

   /**
    * @hide
    */
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * @hide
     */
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
    
    /**
     * @hide
     */
    @Override
    public boolean setParamsIn(Object paramsIn) {
    	// A null argument means registration and is accepted only for type 1 sessions; type 0
    	// rejects it.
    	if(paramsIn == null){
    	    if(1 == session.getSessionType()){
    	        this.operation = OPERATION_REGISTER;
    	        return true;
    	    }else{
                return false;
    	    }
    	}
        if(session.getSessionType() == 0){
            if (paramsIn instanceof TBLoginParamsIn) {
                TBLoginParamsIn loginParamsIn = ((TBLoginParamsIn) paramsIn);
                // A non-empty token is kept and username and password stay as they were; an empty
                // one clears the token and takes the credentials, so run goes to userLogin.
                if (!TBStringUtils.isEmpty(loginParamsIn.getLoginToken()) ) {
                    this.loginToken = loginParamsIn.getLoginToken();
                }else{
                	this.loginToken = null;
                	this.username = loginParamsIn.getUsername();
                    this.password = loginParamsIn.getPassword();
                }
                this.autoLogin = loginParamsIn.getAutoLogin();
                return true;
            }
        }else if(1 == session.getSessionType()){
            if(paramsIn instanceof TBLoginParams){
                TBLoginParams loginParams = (TBLoginParams) paramsIn;
                this.loginToken = null;
                this.username = loginParams.getUsername();
                this.password = loginParams.getPassword();
                this.checkCodeId = loginParams.getCheckCodeId();
                this.checkCode = loginParams.getCheckCode();
                // The token is cleared, so autoLogin returns AUTO_LOGIN_NOTOKEN and run falls
                // through to a password login with the check code.
                this.operation = OPERATION_LOGIN;
                return true;
            }else if(paramsIn instanceof TBAutoLoginParams){
                TBAutoLoginParams loginParams = (TBAutoLoginParams) paramsIn;
                this.loginToken = loginParams.getLoginToken();
                // The nick is stored as username because autoLogin sends username as the "nick"
                // parameter.
                this.username = loginParams.getUsernick();
                this.operation = OPERATION_AUTOLOGIN;
                return true;
            }
        }
        // Any other parameter type, or a session type other than 0 or 1, is rejected.
        return false;
    }
	@Override
	public synchronized void setSessionData(TBSessionData session) {
		this.session = session;
		// Also publishes the session through the static field, so currentLoginSession follows
		// whichever session last called getInstance.
		currentLoginSession = session;
	}

    /**
     * @hide
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * @hide
     */
    public void setTopsession(String topSession) {
        this.topSession = topSession;
    }

    /**
     * @hide
     */
    public void setUserId(String userId) {
        this.userid = userId;
    }

    /**
     * @hide
     */
    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    @Override
    public synchronized void start() {
    	// Type 0 always starts a login, keyed under OPERATION_LOGIN (0) with this component's own
    	// handler. Type 1 acts only on the operation chosen by setParamsIn.
    	if(session.getSessionType() == 0){
            loginComp.login(OPERATION_LOGIN, handler);
    	}else if(1 == session.getSessionType()){
    		if(OPERATION_REGISTER == operation){
    			TBLoginCore.register(session);
    		}else if(operation == OPERATION_LOGIN ||
    		        OPERATION_AUTOLOGIN == operation
    		        ){
                loginComp.login(OPERATION_LOGIN, handler);
    		}
    		// Resetting the operation means a second start without new parameters does nothing on
    		// a type 1 session.
    		operation = OPERATION_NONE;
    	}
    }
    

    public void userLoginCB(int code , String sid , String ecode){
        // Code 0 sends NOTIFY_LOGINFAILED to every registered handler, and code 1 stores sid and
        // ecode first and then sends NOTIFY_LOGINSUCESS. Other codes change nothing and leave
        // loging set.
        if(code == 0){
            Enumeration<Handler> handlers = handerPool.elements();
            while (handlers.hasMoreElements()) {
                Handler handler = handlers.nextElement();
                if (handler != null) {
                    handler.sendEmptyMessage(NOTIFY_LOGINFAILED);
                }
            }
            openLogin();
        }else if(code == 1){
            this.sid = sid;
            this.ecode = ecode;
            Message m;
            Enumeration<Handler> handlers = handerPool.elements();
            while (handlers.hasMoreElements()) {
                // A new Message is obtained for each handler because a Message that has been sent
                // cannot be sent again.
                m = Message.obtain();
                m.what = NOTIFY_LOGINSUCESS;
                m.obj = this.sid;
                Handler handler = handlers.nextElement();
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
            openLogin();
        }
    }

    
}
