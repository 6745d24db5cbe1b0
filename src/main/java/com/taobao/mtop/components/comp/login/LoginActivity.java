/*
 * Runs the login screen: it collects a user name, password and, when the server asks for one, a
 * check code, runs the login on a worker thread and applies the result on the UI thread. A tap on
 * the login button copies the form into fields, shows a progress dialog and queues the activity
 * itself as a Runnable on threadpage. run() then posts MSG_LOGINFINSH or MSG_LOGINERROR back to
 * handler. handleMessage either stores the returned session values in TBLoginComp and finishes, or
 * shows the error and, if needed, queues a CheckCodeLoader, which posts MSG_CHANGEIMAGE. If the
 * activity is destroyed before a successful login, onDestroy reports a cancelled login.
 */
package com.taobao.mtop.components.comp.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.NetWork;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.mtop.components.comp.login.input.ShowInputLayout;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.LoginConnectorHelper;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TBStringUtils;
import com.taobao.mtop.components.util.TBUserTrackProxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One instance serves as Handler callback, click listener and worker Runnable, so form values
 * written by onClick on the UI thread are the same fields that run() reads on the worker thread.
 */
public class LoginActivity extends Activity implements Handler.Callback, View.OnClickListener,
        View.OnLongClickListener, Runnable {

    /**
     * Created near the end of onCreate with this class as its callback, so every message code
     * below is handled in handleMessage on the UI thread, including those posted from worker
     * threads.
     */
    private Handler handler;
    /**
     * Message codes compared against msg.what in handleMessage; they are instance fields, but the
     * six values 0 to 5 are all distinct, so each code selects exactly one branch.
     */
    public int MSG_LOGINFINSH = 0;
    public int MSG_LOGINERROR = 1;
    public int MSG_FINSH_SUCCESS = 2;
    public int MSG_CHANGEIMAGE = 3;
    public int MSG_PASSWORDFOCUS = 4;
    public int MSG_USERNAMEFOCUS = 5;
    /**
     * Set only in the success branch of handleMessage; onDestroy sends the cancel callback when it
     * is still false.
     */
    private boolean loginSucess = false;
    private AutoCompleteTextView edit_username;
    private EditText passwordEB;
    private ImageButton bt_clearpw;
    private CheckBox autoLoginCB;
    private TextView checkText;
    private EditText edit_checkcode;
    private TextView changecheckcode;
    private ImageView checkcode_image;
    private TextView login_information_line;
    private TextView passwordLine;
    private RelativeLayout.LayoutParams passwordLayout;
    private RelativeLayout.LayoutParams login_line_layoutParams;
    private RelativeLayout login_layout;
    /**
     * username and password are written in onClick before the login task is queued and are read by
     * run(), so they must be assigned before threadpage.a is called.
     */
    private String username;
    private String password;
    /**
     * Stays null until a login tap happens while the check-code row is visible; after that it
     * keeps the last value read from the box.
     */
    private String checkCode = null;
    /**
     * checkCodeId and checkCodeUrl come from the server's failure reply and are passed to the next
     * login attempt and image load.
     */
    private String checkCodeId = null;
    private String checkCodeUrl = null;
    // 校验码图片
    private Bitmap checkcode_bitmap = null;

    private TaoBaoCombox comboBox;
    /**
     * "1" means the name field may be prefilled from the combobox history; any other FILL_USERNAME
     * extra turns this off, and a missing extra falls back to "1" in onCreate.
     */
    private String fillname = "1";
    /**
     * Set when the combobox reports a finished pick or when a login reply arrives;
     * onWindowFocusChanged reads it to skip refilling the first stored name over the user's
     * choice, and then clears it.
     */
    private boolean finishsellect = false;
    /**
     * Set first thing in onDestroy so later callInput and closeInput calls do nothing.
     */
    private boolean isDestroy = false;
    /**
     * True from onCreate until the first window-focus gain, so the initial refill and focus setup
     * in onWindowFocusChanged run once.
     */
    private boolean onCreateFlag = false;

    /**
     * sid and ecode are copied from a successful reply only, so they stay null on every other path
     * and are passed as null to the cancel callback in onDestroy.
     */
    private String sid;
    private String ecode;
    public static final String FILL_USERNAME = "fillname";
    public static final String INIT_USERNAME = "init_username";
    public static final String INIT_PASSWORD = "init_password";
    public static final String INIT_AUTOLOGIN = "init_autologin";
    /**
     * Taken from TBLoginComp.currentLoginSession in onCreate; most methods use it without a null
     * check, relying on onCreate finishing early when it is null.
     */
    private TBSessionData session;
    private Context context;
    private ShowInputLayout showInputLayout;
    private ThreadPage threadpage;

    /**
     * A new dialog is created on each accepted login tap and dismissed by either result message.
     */
    private ProgressDialog progressDlg;
    private RelativeLayout checkcode_layout;

    @Override
    public boolean handleMessage(Message msg) {
        // Result of run(): msg.obj holds the server reply, which may be null.
        if (msg.what == MSG_LOGINFINSH) {
            try {
                if (progressDlg != null) {
                    // Marking the selection finished here makes the next focus gain, after the
                    // dialog closes, skip the stored-name refill in onWindowFocusChanged.
                    finishsellect = true;
                    progressDlg.dismiss();
                }
            } catch (Exception e) {
            }
            // Re-enables the login button that onClick disabled while the request was running.
            findViewById(TBResUtils.getIdResId(this, "login")).setClickable(true);
            LoginConnectorHelper.LoginInfo logininfo = (LoginConnectorHelper.LoginInfo) msg.obj;
            // A fresh TBSessionData around this activity and the current session's handler and
            // auth info; every TBLoginComp.getInstance call in this branch receives it.
            TBSessionData sessionData = new TBSessionData(this, session.getHandler(), session.getAuthInfo());
            // 验证用户名密码成功
            if (logininfo != null && logininfo.sid != null) {
                String loginName = logininfo.nick;
                // An empty nick is reported to user tracking as "-".
                if (true == TBStringUtils.isEmpty(loginName)) {
                    loginName = "-";
                }
                TBUserTrackProxy.getInstance().updateUserAccount(loginName);
                
                // 成功
                TBLoginComp.getInstance(sessionData).setUserId(logininfo.userid);
                TBLoginComp.getInstance(sessionData).setUsernick(logininfo.nick);
                TBLoginComp.getInstance(sessionData).setSid(logininfo.sid);
                TBLoginComp.getInstance(sessionData).setEcode(logininfo.ecode);
                TBLoginComp.getInstance(sessionData).setTopsession(logininfo.topsession);

                sid = logininfo.sid;
                ecode = logininfo.ecode;
                // 存储登陆凭证
                if (autoLoginCB.isChecked()) {
                    String logintoken = logininfo.token;
                    try {
                        // The token passes through DESede.a, keyed with the bytes of
                        // PhoneInfo.b(this), and then through Base64.a; ISO-8859-1 maps each byte
                        // to one char and back, so byte values survive the string conversions
                        // unchanged.
                        byte[] key = PhoneInfo.b(this).getBytes();
                        byte[] data = logintoken.getBytes("ISO-8859-1");
                        byte[] content = DESede.a(key, data);
                        logintoken = new String(Base64.a(content), "ISO-8859-1");
                    } catch (Exception e) {
                        logintoken = logininfo.token;
                    }
                    TBLoginComp.getInstance(sessionData).setLoginToken(logintoken);
                } else {
                    // 自动登陆被取消了清理存储的登陆凭证
                    TBLoginComp.getInstance(sessionData).clearLoginToken();
                }
                // 自动登陆
                TBLoginComp.getInstance(sessionData).setAutoLogin(autoLoginCB.isChecked());
                // Set before the delayed finish, so onDestroy does not send the cancel callback.
                loginSucess = true;

                // Reports success with code 1; onDestroy uses code 0 for a cancelled login.
                TBLoginComp.getInstance(sessionData).userLoginCB(1, sid, ecode);
                // Saves the trimmed name read at tap time into the combobox history.
                comboBox.AddUserName(username);// 添加用户名
                // Closes the screen 600 ms later through MSG_FINSH_SUCCESS instead of finishing at
                // once.
                handler.sendEmptyMessageDelayed(MSG_FINSH_SUCCESS, 600);

                // 手动释放内存
                if (checkcode_image != null) {
                    if (checkcode_image.getBackground() != null)
                        checkcode_image.getBackground().setCallback(null);
                    checkcode_image.setImageBitmap(null);
                }

                if (checkcode_bitmap != null && !checkcode_bitmap.isRecycled()) {
                    checkcode_bitmap.recycle();
                }

            } else {// 不成功
                String info;
                // A null reply, or a reply with null or empty errinfo, shows the generic
                // load-failed text; otherwise the server's errinfo is shown.
                if (logininfo == null || logininfo.errinfo == null || logininfo.errinfo.length() <= 0) {
                    // 连接异常
                    info = getResources().getString(TBResUtils.getStringResId(this, "notice_loadfailed"));

                } else {
                    // 服务器错误
                    if ((logininfo.errCode != null && logininfo.errCode.equals(("ERROR_NEED_CHECK_CODE")))
                            || checkcode_layout.getVisibility() == View.VISIBLE) {
                        checkCodeId = logininfo.checkCodeId;// 改变验证码id
                        if (logininfo.checkCodeUrl != null) {
                            checkCodeUrl = logininfo.checkCodeUrl;// 改变验证码url
                        }
                        // When NetWork.a(this) is true, the row is shown, the change link is
                        // disabled until MSG_CHANGEIMAGE re-enables it, and a loader is queued;
                        // otherwise the row is hidden and the shown text becomes networkerr.
                        if (NetWork.a(this)) {
                            showCheckCode(true);
                            changecheckcode.setClickable(false);
                            threadpage.a(new CheckCodeLoader(checkCodeUrl), 1);
                        } else {
                            showCheckCode(false);
                            logininfo.errinfo = getResources().getString(TBResUtils.getStringResId(this, "networkerr"));
                        }
                    }
                    // Empties the box, but the checkCode field keeps its old value until the next
                    // login tap reads the box again.
                    edit_checkcode.setText("");
                    info = logininfo.errinfo;
                }
                // 提示
                Toast toast = Toast.makeText(session.getApplicationContext(), info, 5000);
                // 设置返回信息
                TBLoginComp.getInstance(sessionData).setErrorInfo(info);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (msg.what == MSG_LOGINERROR) {
            try {
                if (progressDlg != null) {
                    progressDlg.dismiss();
                }
            } catch (Exception e) {
            }
            findViewById(TBResUtils.getIdResId(this, "login")).setClickable(true);

            // 连接异常
            String info = getResources().getString(TBResUtils.getStringResId(this, "networkerr"));
            // 提示
            Toast toast = Toast.makeText(session.getApplicationContext(), info, 5000);
            // 设置返回信息
            TBSessionData sessionData = new TBSessionData(this, session.getHandler(), session.getAuthInfo());
            TBLoginComp.getInstance(sessionData).setErrorInfo(info);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (msg.what == MSG_FINSH_SUCCESS) {
            // finish() leads to onDestroy, where loginSucess is already true.
            finish();
        } else if (msg.what == MSG_CHANGEIMAGE) {
            Bitmap oldBitmap = checkcode_bitmap;
            if (msg.obj != null) {
                checkcode_bitmap = (Bitmap) msg.obj;
            } else {
                checkcode_bitmap = null;
            }
            if (checkcode_bitmap == null) {
                checkcode_image.setImageResource(TBResUtils.getDrawableResId(this, "tbc_login_checkcodeerr"));
            } else {
                checkcode_image.setImageBitmap(checkcode_bitmap);
            }
            // The old bitmap is recycled only after the view has been given the new image, so the
            // view is not left showing a recycled bitmap.
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            // Re-enabled on both success and failure, so the user can ask for another image.
            changecheckcode.setClickable(true);
        } else if (msg.what == MSG_PASSWORDFOCUS) {
            edit_username.clearFocus();
            passwordEB.requestFocus();
            callInput();
            setLoginEditFocus(true);
        } else if (msg.what == MSG_USERNAMEFOCUS) {
            edit_username.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit_username, 0);
        }
        // Returning false lets Handler also call its own handleMessage, which does nothing for a
        // Handler created with only a callback.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The first chain opens or closes the input panel and sets the form styling; any other
        // view, including login, register and checkText, falls to the else branch, which closes
        // the panel before the action chain below runs.
        if (v.getId() == TBResUtils.getIdResId(this, "edit_username")
                || v.getId() == TBResUtils.getIdResId(this, "btn_username")) {
            closeInput();
            setLoginEditFocus(true);
        } else if (v.getId() == TBResUtils.getIdResId(this, "edit_password")) {
            callInput();
            setLoginEditFocus(true);
        } else if (v.getId() == TBResUtils.getIdResId(this, "edit_checkcode")) {
            closeInput();
            setLoginEditFocus(true);
        } else if (v.getId() == TBResUtils.getIdResId(this, "changecheckcode")) {
            closeInput();
            changecheckcode.setClickable(false);
            threadpage.a(new CheckCodeLoader(checkCodeUrl), 1);
        } else {
            closeInput();
            setLoginEditFocus(false);
        }
        if (v.getId() == TBResUtils.getIdResId(this, "login")) {// 登陆
            TBUserTrackProxy.getInstance().ctrlClicked(LoginActivity.class.getSimpleName(), "Button", "Login");
            // The name is trimmed before it is validated and sent; the password is used exactly as
            // typed.
            username = comboBox.getText();
            username = username.trim();
            password = passwordEB.getText().toString();
            // checkCode is refreshed only while the row is visible; otherwise it keeps its earlier
            // value.
            if (checkcode_layout.getVisibility() == View.VISIBLE) {
                checkCode = edit_checkcode.getText().toString();
            }
            // Both validators must pass; otherwise the form shakes and no request starts.
            if (TBLoginCore.validateUsername(username) && TBLoginCore.validatePassword(password)) {
                // Disabling the button prevents a second concurrent login; both result messages
                // enable it again.
                findViewById(TBResUtils.getIdResId(this, "login")).setClickable(false);
                progressDlg = new ProgressDialog(context);
                progressDlg.setTitle(TBResUtils.getStringResId(this, "tip_title"));
                progressDlg.setMessage(getResources().getString(TBResUtils.getStringResId(this, "notice_logingtip")));
                // A non-cancellable dialog keeps the user on the form until run() posts its
                // result.
                progressDlg.setCancelable(false);
                if (Constants.isLephoen(session)) {

                }
                progressDlg.show();
                // Queues this activity's run() on the worker pool.
                threadpage.a(this, 1);
            } else {
                Animation shakeAnim = AnimationUtils.loadAnimation(context,
                        TBResUtils.getAnimResId(this, "tbc_common_shake"));
                findViewById(TBResUtils.getIdResId(this, "login_information_layout")).startAnimation(shakeAnim);
            }
        } else if (v.getId() == TBResUtils.getIdResId(this, "register")) {// 注册
            TBUserTrackProxy.getInstance().ctrlClicked(LoginActivity.class.getSimpleName(), "Button", "Register");

            // When the no_sim string resource ends in "1", a toast is shown and no registration
            // starts.
            if (getResources().getString(TBResUtils.getStringResId(this, "no_sim")).endsWith("1")) {
                Toast toast = Toast.makeText(session.getApplicationContext(),
                        "您好，平板设备暂无自动注册功能，请到浏览器或PC端进行注册", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // A NetWork.d result of -1 or -2 asks the user through getUnKnowSIMType; any other
                // value is passed directly to Register.register.
                int simType = NetWork.d(context);
                if (simType == -2 || simType == -1) {
                    TaoLog.b("LoginActivity", " ================ -2");
                    getUnKnowSIMType();

                } else {
                    Register.register(new TBSessionData(this, session.getHandler(), session.getAuthInfo()), simType);
                }
            }
        } else if (v.getId() == TBResUtils.getIdResId(this, "checkText")) {// 自动登陆
            // Tapping the label toggles the checkbox.
            autoLoginCB.setChecked(autoLoginCB.isChecked() ? false : true);
        }
    }

    /**
     * 获取sim卡运营商
     */
    public void getUnKnowSIMType() {
        // Each of the three buttons calls Register.register with a fixed code: positive passes 1,
        // neutral passes 3 and negative passes 2. Closing the dialog without a choice registers
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(TBResUtils.getStringResId(this, "sim_type_tip_title")))
                .setMessage(getResources().getString(TBResUtils.getStringResId(this, "sim_type_tip")))
                .setPositiveButton(getResources().getString(TBResUtils.getStringResId(this, "sim_type_chinamobile")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Register.register(new TBSessionData(LoginActivity.this, session.getHandler(), session
                                        .getAuthInfo()), 1);
                            }
                        })
                .setNeutralButton(getResources().getString(TBResUtils.getStringResId(this, "sim_type_chinatelecom")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Register.register(new TBSessionData(LoginActivity.this, session.getHandler(), session
                                        .getAuthInfo()), 3);
                            }

                        })
                .setNegativeButton(getResources().getString(TBResUtils.getStringResId(this, "sim_type_chinaunicom")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Register.register(new TBSessionData(LoginActivity.this, session.getHandler(), session
                                        .getAuthInfo()), 2);
                            }
                        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstateState) {
        super.onCreate(savedInstateState);
        TBUserTrackProxy.getInstance().create(LoginActivity.class.getCanonicalName(), "Login");
        onCreateFlag = true;

        // 获取当前激活的session
        session = TBLoginComp.currentLoginSession;
        // Without an active session, the screen posts a failure packet through TBMsgMgr and
        // finishes before any view is set up; onDestroy's null checks cover the fields that stay
        // unset.
        if (session == null) {
            TaoLog.b("LoginActivity", "ILLEGAL CALL");
            TBMsgPacket msg = new TBMsgPacket();
            // The packet carries the null session itself.
            msg.setSessionData(session);
            msg.setParam("非法调用组件");
            Message handlerMsg = Message.obtain();
            handlerMsg.what = 3;
            handlerMsg.arg1 = 10203;
            handlerMsg.obj = msg;
            TBMsgMgr.getInstance().sendMessage(handlerMsg);
            finish();
            return;
        }
        context = this;
        // The pool that runs both the login task and CheckCodeLoader.
        threadpage = new ThreadPage(1);
        threadpage.a(2);
        Intent intent = getIntent();
        fillname = intent.getStringExtra(FILL_USERNAME);
        if (fillname == null) {
            fillname = "1";
        }
        setContentView(TBResUtils.getLayoutResId(this, "tbc_login"));

        ImageButton combox_arrow = (ImageButton) findViewById(TBResUtils.getIdResId(this, "btn_username"));
        combox_arrow.setImageResource(TBResUtils.getDrawableResId(this, "tbc_login_comboxbtn"));
        comboBox = (TaoBaoCombox) findViewById(TBResUtils.getIdResId(this, "username"));
        // The combobox gets its own session wrapper, built the same way as the others in this
        // class.
        comboBox.createChildControls(new TBSessionData(this, session.getHandler(), session.getAuthInfo()));

        // When the user finishes a pick, focus moves to the password through MSG_PASSWORDFOCUS;
        // handler is only assigned later in this method.
        comboBox.setOnFinishSellect(new TaoBaoCombox.OnFinishSellect() {
            @Override
            public void onFinish() {
                TaoLog.a("LoginActivity", "onFinish");
                finishsellect = true;
                handler.sendEmptyMessage(MSG_PASSWORDFOCUS);
            }
        });

        // 用户名输入
        edit_username = (AutoCompleteTextView) findViewById(TBResUtils.getIdResId(this, "edit_username"));
        // 是否填充用户名
        if (comboBox.getUserNameCount() > 0 && fillname.equals("1")) {
            edit_username.setText(comboBox.getFirstUserName());
        }

        edit_username.setText(intent.getStringExtra(INIT_USERNAME));
        edit_username.setSelection(edit_username.getEditableText().length());
        // 监听焦点事件
        edit_username.setOnClickListener(this);

        Button loginBT = (Button) findViewById(TBResUtils.getIdResId(this, "login"));
        loginBT.setOnClickListener(this);

        // 密码输入
        passwordEB = (EditText) findViewById(TBResUtils.getIdResId(this, "edit_password"));

        // The password comes from INIT_PASSWORD; the text watcher is added afterwards, so it does
        // not fire for this text.
        passwordEB.setText(intent.getStringExtra(INIT_PASSWORD));
        passwordEB.setSelection(passwordEB.getEditableText().length());
        // onLongClick returns true, so long presses on the password field are consumed.
        passwordEB.setOnLongClickListener(this);
        passwordEB.setOnClickListener(this);
        // Gaining focus opens the input panel and applies the focused styling; losing focus closes
        // the panel.
        passwordEB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TaoLog.a("LoginActivity", "passwordEB fouce" + hasFocus);
                if (hasFocus) {
                    callInput();
                    setLoginEditFocus(true);
                } else {
                    closeInput();
                }
            }
        });

        passwordEB.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the password is non-empty.
                if (bt_clearpw != null) {
                    if (TBStringUtils.isEmpty(passwordEB.getText().toString())) {
                        bt_clearpw.setVisibility(View.INVISIBLE);
                    } else {
                        bt_clearpw.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bt_clearpw = (ImageButton) findViewById(TBResUtils.getIdResId(this, "btn_clearpw"));
        bt_clearpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordEB != null) {
                    passwordEB.setText("");
                    bt_clearpw.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Matches the clear button to the initial password, since the watcher did not see the
        // prefilled text.
        if (TBStringUtils.isEmpty(intent.getStringExtra(INIT_PASSWORD))) {
            bt_clearpw.setVisibility(View.INVISIBLE);
        } else {
            bt_clearpw.setVisibility(View.VISIBLE);
        }

        autoLoginCB = (CheckBox) findViewById(TBResUtils.getIdResId(this, "Check"));
        autoLoginCB.setOnClickListener(this);
        // Auto-login defaults to checked when the extra is absent.
        autoLoginCB.setChecked(intent.getBooleanExtra(INIT_AUTOLOGIN, true));

        findViewById(TBResUtils.getIdResId(this, "register")).setOnClickListener(this);// 注册监听

        // The combobox and focus listeners post through handler, so they depend on it being
        // assigned here.
        handler = new Handler(this);
        checkText = (TextView) findViewById(TBResUtils.getIdResId(this, "checkText"));
        checkText.setOnClickListener(this);

        edit_checkcode = (EditText) findViewById(TBResUtils.getIdResId(this, "edit_checkcode"));
        changecheckcode = (TextView) findViewById(TBResUtils.getIdResId(this, "changecheckcode"));
        checkcode_image = (ImageView) findViewById(TBResUtils.getIdResId(this, "checkcode_image"));
        edit_checkcode.setOnClickListener(this);
        changecheckcode.setOnClickListener(this);

        login_information_line = (TextView) findViewById(TBResUtils.getIdResId(this, "anchor"));
        // These layout params are kept so setLoginEditFocus can change the divider margins later.
        login_line_layoutParams = (RelativeLayout.LayoutParams) login_information_line.getLayoutParams();

        passwordLine = (TextView) findViewById(TBResUtils.getIdResId(this, "password_line"));
        passwordLayout = (RelativeLayout.LayoutParams) passwordLine.getLayoutParams();

        checkcode_layout = (RelativeLayout) findViewById(TBResUtils.getIdResId(this, "checkcode_layout"));
        login_layout = (RelativeLayout) findViewById(TBResUtils.getIdResId(this, "login_information_layout"));
        // The check-code row starts hidden until a failed login needs it.
        showCheckCode(false);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so any callInput or closeInput triggered during teardown does
        // nothing.
        isDestroy = true;
        Constants.onAllActivityDestroy(session, this, -1);
        if (edit_username != null) {
            edit_username.setOnClickListener(null);
        }

        if (passwordEB != null) {
            passwordEB.setOnLongClickListener(null);
            passwordEB.setOnClickListener(null);
            passwordEB.setOnFocusChangeListener(null);
            passwordEB.addTextChangedListener(null);
        }

        if (comboBox != null) {
            comboBox.setOnFinishSellect(null);
        }

        if (bt_clearpw != null) {
            bt_clearpw.setOnClickListener(null);
        }
        if (autoLoginCB != null) {
            autoLoginCB.setOnClickListener(null);
        }
        if (checkText != null) {
            checkText.setOnClickListener(null);
        }
        if (edit_checkcode != null) {
            edit_checkcode.setOnClickListener(null);
        }
        if (changecheckcode != null) {
            changecheckcode.setOnClickListener(null);
        }

        if (checkcode_image != null) {
            if (checkcode_image.getBackground() != null)
                checkcode_image.getBackground().setCallback(null);
            checkcode_image.setImageBitmap(null);
        }

        // The bitmap may already have been recycled by the success branch, hence the isRecycled
        // check.
        if (checkcode_bitmap != null && !checkcode_bitmap.isRecycled()) {
            checkcode_bitmap.recycle();
        }
        // The panel is closed and destroyed and the reference dropped, so closeInput cannot reach
        // it again.
        if (showInputLayout != null) {
            showInputLayout.close();
            showInputLayout.destroy();
            showInputLayout = null;
        }
        if (comboBox != null) {
            comboBox.destroy();
        }
        TaoLog.b("LoginActivity", "OnDestroy:" + loginSucess);
        // 取消登陆时回调
        if (!loginSucess && session != null) {
            TBSessionData sessionData = new TBSessionData(this, session.getHandler(), session.getAuthInfo());
            TBLoginComp.getInstance(sessionData).userLoginCB(0, sid, ecode);
        }

        // Only the two focus messages are removed here.
        if (handler != null) {
            // 移除消息
            handler.removeMessages(MSG_PASSWORDFOCUS);
            handler.removeMessages(MSG_USERNAMEFOCUS);
        }
        if (threadpage != null) {
            threadpage.b();
        }
        super.onDestroy();
        TBUserTrackProxy.getInstance().destroy(LoginActivity.class.getCanonicalName());
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    protected void onPause() {
        TBUserTrackProxy.getInstance().leave(getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TBUserTrackProxy.getInstance().enter(getClass().getName());
        Constants.onAllActivityResume(session, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the input panel before state is saved; any exception is ignored so saving
        // continues.
        try {
            closeInput();
        } catch (Exception e) {
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Only closes the panel; the instance is kept until onDestroy destroys it.
        if (showInputLayout != null) {
            showInputLayout.close();
        }
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TaoLog.a("LoginActivity", String.format("onWindowFocusChanged() hasFocus = %b", hasFocus));
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Example: on the first focus after onCreate, with history present, fillname "1" and
            // finishsellect false, the name becomes the first stored name, the password is
            // cleared, MSG_PASSWORDFOCUS is posted and onCreateFlag is cleared. Later focus gains
            // skip both the refill and the focus step.
            if ((comboBox.getUserNameCount() > 0 && fillname.equals("1"))
                    || finishsellect || edit_username.getEditableText().length() > 0) {
                TaoLog.a(
                        "LoginActivity",
                        String.format(
                                "onWindowFocusChanged() MSG_PASSWORDFOCUS finishsellect=%b, name=%s, usrCount=%d, EditableText=%s",
                                finishsellect, fillname, comboBox.getUserNameCount(),
                                edit_username.getEditableText()));
                // 选中特定项
                if (!finishsellect
                        && comboBox.getFirstUserName() != null
                        && !comboBox.getFirstUserName().equals("")
                        && (edit_username.getEditableText().length() > 0 || fillname.equals("1"))
                        && onCreateFlag) {
                    edit_username.setText(comboBox.getFirstUserName());
                    edit_username.setSelection(edit_username.getEditableText().length());
                    // Refilling the name also clears the password, including any INIT_PASSWORD
                    // value.
                    passwordEB.setText(null);
                    passwordEB.setSelection(passwordEB.getEditableText().length());
                }
                // Cleared on every pass through this block, so a finished pick only protects the
                // name on the next focus gain.
                finishsellect = false;
            }
            // 初始化各焦点
            if (onCreateFlag) {
                if (edit_username.getEditableText().length() > 0) {
                    TaoLog.a("LoginActivity", "onWindowFocusChanged() MSG_PASSWORDFOCUS");
                    handler.sendEmptyMessage(MSG_PASSWORDFOCUS);
                } else {
                    TaoLog.a("LoginActivity", "onWindowFocusChanged() MSG_USERNAMEFOCUS");
                    handler.sendEmptyMessage(MSG_USERNAMEFOCUS);
                }

                onCreateFlag = false;
            }
        }
    }

    /**
     * 线程登陆
     */
    @Override
    public void run() {
        // Runs on the threadpage worker and reads username, password, checkCode and checkCodeId as
        // onClick left them. The reply, which may be null, returns in MSG_LOGINFINSH; when
        // NetWork.a(this) is false, MSG_LOGINERROR is posted with no object.
        TaoLog.c("login", "login thread runned");
        // 网络可用
        if (NetWork.a(this)) {
            TaoLog.c("login", "network is ok");
            LoginConnectorHelper.LoginInfo res = null;
            TBSessionData sessionData = new TBSessionData(this, session.getHandler(), session.getAuthInfo());
            res = TBLoginCore.login(sessionData, username, password, PhoneInfo.a(this),
                    PhoneInfo.b(this), checkCode, checkCodeId);
            TaoLog.c("login", "login finshed");
            Message msg = Message.obtain();
            msg.obj = res;
            msg.what = MSG_LOGINFINSH;
            handler.sendMessage(msg);
        } else {// 网络异常
            TaoLog.c("login", "network is not available");
            handler.sendEmptyMessage(MSG_LOGINERROR);
        }

    }

    private void callInput() {
        if (!isDestroy) {
            // The panel is fetched again on each call, bound to the form layout and the password
            // field, and kept so closeInput, onStop and onDestroy can close it; failures to show
            // are ignored.
            showInputLayout = ShowInputLayout.getInstance(login_layout, passwordEB, session, this);
            try {
                showInputLayout.show();
            } catch (Exception e) {
            }
        }

    }

    private void closeInput() {
        if (!isDestroy) {
            try {
                // Closes only a panel that reports itself as shown; exceptions are swallowed.
                if (showInputLayout != null && showInputLayout.isShow) {
                    showInputLayout.close();
                }
            } catch (Exception e) {
            }
        }

    }

    private void setLoginEditFocus(boolean isFocus) {
        View root = findViewById(TBResUtils.getIdResId(this, "login_information_layout"));
        if (root != null) {
            if (isFocus) {
                root.setPadding(0, 0, 0, 0);
                // The margin is 3 dp converted to pixels and truncated by the int cast: at density
                // 2.0 it is 6 px, at 1.5 it is 4.5, giving 4 px.
                login_line_layoutParams.setMargins((int) (3 * Constants.screen_density), 0,
                        (int) (3 * Constants.screen_density), 0);
                login_information_line.setLayoutParams(login_line_layoutParams);

                passwordLayout.setMargins((int) (3 * Constants.screen_density), 0,
                        (int) (3 * Constants.screen_density), 0);
                passwordLine.setLayoutParams(passwordLayout);

            } else {
                // Only the unfocused state sets the background resource; both states zero the
                // padding.
                root.setBackgroundResource(TBResUtils.getDrawableResId(this, "tbc_common_otherinfo_items_bg"));
                root.setPadding(0, 0, 0, 0);
                login_line_layoutParams.setMargins(0, 0, 0, 0);
                login_information_line.setLayoutParams(login_line_layoutParams);

                passwordLayout.setMargins(0, 0, 0, 0);
                passwordLine.setLayoutParams(passwordLayout);

            }
        }
    }

    private void showCheckCode(boolean isShow) {
        if (isShow) {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the form.
            checkcode_layout.setVisibility(View.VISIBLE);
        } else {
            checkcode_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载图片线程
     * 
     */
    class CheckCodeLoader implements Runnable {
        /**
         * May be null if no URL has been received yet; new URL then throws and the exception is
         * caught below.
         */
        String url;

        public CheckCodeLoader(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Any failure before sendMessage is only printed, and in that case no MSG_CHANGEIMAGE
            // is posted.
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                URL turl = new URL(url);
                TaoLog.b("login", turl.toString());
                conn = (HttpURLConnection) turl.openConnection();
                // Follows redirects and sends a fixed User-Agent header.
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("User-Agent", "anclient");

                // 设置连接和读取超时为3秒
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.connect();
                is = conn.getInputStream();
                try {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CHANGEIMAGE;
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; for example, a
                    // 100x40 image takes 8000 bytes rather than 16000.
                    ops.inPreferredConfig = Bitmap.Config.RGB_565;
                    // decodeStream returns null for data it cannot decode; the MSG_CHANGEIMAGE
                    // branch then shows the error drawable.
                    msg.obj = BitmapFactory.decodeStream(is, null, ops);
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed and the connection disconnected on every path, including
                // after a failed connect.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

    }
}
