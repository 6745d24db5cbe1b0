/*
 * Drives the account settings screen: it shows which external accounts (userType "102" handled as
 * SinaAccount, "100" as TaobaoAccountProvider) are bound to the current user, lets the user bind
 * or unbind each, toggles syncing to SinaAccount, shows a draft count and routes to other panels
 * or logs everything out. A BindingAccountProvider request keyed by tuiUserId fills the nick
 * labels and toggle states when onBusinessSuccess receives it. Unbinding goes through an
 * AccountBusiness request whose reply resets the toggle, logs that account out and requests the
 * list again; a successful bind through AccountManager.login also requests the list again. The
 * sync choice is kept in preferences under SYNC_SINA.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.etaocommon.util.PreferenceUtil;
import com.taobao.etaoshopping.account.AbstractAccount;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.LoginResultListener;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.account.SinaLogin;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.account.TuituiLoginManager;
import com.taobao.etaoshopping.account2.AccountBusiness;
import com.taobao.etaoshopping.account2.AccountResult;
import com.taobao.etaoshopping.bindingaccount.BindingAccountItem;
import com.taobao.etaoshopping.bindingaccount.BindingAccountListData;
import com.taobao.etaoshopping.bindingaccount.BindingAccountProvider;
import com.taobao.etaoshopping.draft.DraftManager;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.StupidToggleButton;
import com.taobao.etaoshopping.panel.PanelManager;

public class MoreActivity extends BaseActivity implements View.OnClickListener, LoginResultListener {

    /**
     * Preference key for the sync checkbox; it is set to false both when the user unticks the box
     * and when the SinaAccount binding is removed.
     */
    public static String SYNC_SINA = "sync_sina";
    private TextView mSinaNick, mTaobaoNick;
    private StupidToggleButton mBindSina, mBindTaobao;
    private CheckBox mSyncSina;
    /**
     * Each is created on first use and then reused: the list provider in startBindinglistBusiness,
     * the unbind provider in startUnbindBusiness.
     */
    private BusinessProvider mBindingAccountBusiness, mListBindingAccountBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        DataService.a().a(this);

        setupView();
        
        // Runs after setupView because the result handlers write into the views looked up there.
        startBindinglistBusiness();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Read on each resume rather than once in onCreate; a count of zero hides the badge with
        // INVISIBLE, so it keeps its layout space.
        int news = DraftManager.getInstance().size();
        TextView tv = (TextView) findViewById(R.id.draft_news);
        if (news > 0) {
            tv.setText(String.valueOf(news));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }
    
    private void startBindinglistBusiness() {
        Parameter parameter = new Parameter();
        parameter.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
        if (mListBindingAccountBusiness == null) {
            mListBindingAccountBusiness = getBusinessProvider(BindingAccountProvider.class);
        }
        mListBindingAccountBusiness.a(parameter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to SinaLogin, whatever its request code.
        SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
        // Both branches also require caller to be this activity, so results for the same provider
        // class started by another caller are ignored.
        if (className.equals(BindingAccountProvider.class) && this == caller) {
            // Both rows are first reset to unbound and visible; an account type absent from the
            // returned items stays in that state.
            mSinaNick.setText(null);
            mBindSina.setChecked(false);
            mBindSina.setVisibility(View.VISIBLE);
            mTaobaoNick.setText(null);
            mBindTaobao.setChecked(false);
            mBindTaobao.setVisibility(View.VISIBLE);
            BindingAccountListData tmp = (BindingAccountListData) data;
            for (BindingAccountItem item : tmp.items) {
                // Items with userType "102" update the SinaAccount row and "100" the
                // TaobaoAccountProvider row; any other type is skipped.
                if ("102".equals(item.userType)) {
                    // sina
                    mSinaNick.setText("(" + item.outUserNick + ")");
                    mBindSina.setChecked(true);
                    // This outUserId is what onClick later passes to startUnbindBusiness as
                    // targetOutUserId.
                    mBindSina.setTag(item.outUserId);
                    // The toggle is hidden when this binding is the main one (isMain "1"), or when
                    // the other account type is not logged in, so no unbind can be started from
                    // this row in those cases.
                    if ("1".equals(item.isMain)) {
                        mBindSina.setVisibility(View.INVISIBLE);
                    } else if (!AccountManager.getInstance().isLoggedIn(TaobaoAccountProvider.class)) {
                        mBindSina.setVisibility(View.INVISIBLE);
                    }
                } else if ("100".equals(item.userType)) {
                    // taobao
                    mTaobaoNick.setText("(" + item.outUserNick + ")");
                    mBindTaobao.setChecked(true);
                    mBindTaobao.setTag(item.outUserId);
                    if ("1".equals(item.isMain)) {
                        mBindTaobao.setVisibility(View.INVISIBLE);
                    } else if (!AccountManager.getInstance().isLoggedIn(SinaAccount.class)) {
                        mBindTaobao.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (className.equals(AccountBusiness.class) && this == caller) {
            // targetUserType in the reply picks the row to reset; its toggle was made unclickable
            // in onClick while the request ran, so it is re-enabled here.
            AccountResult tmp = (AccountResult) data;
            if ("102".equals(tmp.targetUserType)) {
                mBindSina.setClickable(true);
                mBindSina.setChecked(false);
                AccountManager.getInstance().logout(SinaAccount.class);
                // Removing the SinaAccount binding also switches syncing off, in preferences and
                // in the checkbox alike.
                PreferenceUtil.putBoolean(TaoApplication.context, SYNC_SINA, false);
                mSyncSina.setChecked(false);
            } else if ("100".equals(tmp.targetUserType)) {
                mBindTaobao.setClickable(true);
                mBindTaobao.setChecked(false);
                AccountManager.getInstance().logout(TaobaoAccountProvider.class);
            }
            
            // Requests the binding list again so labels, tags and visibility are rebuilt from
            // fresh data after the unbind.
            startBindinglistBusiness();
        }
    }

    @Override
    public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
        // A failed list load puts the error text in both nick labels and hides both toggles, so no
        // bind or unbind can start until a later load succeeds.
        if (className.equals(BindingAccountProvider.class) && this == caller) {
            mSinaNick.setText(getString(R.string.err_get_msg));
            mTaobaoNick.setText(getString(R.string.err_get_msg));
            mBindSina.setVisibility(View.INVISIBLE);
            mBindTaobao.setVisibility(View.INVISIBLE);
        } else if (className.equals(AccountBusiness.class) && this == caller) {
            AccountResult tmp = (AccountResult) data;
            if ("102".equals(tmp.targetUserType)) {
                // The unbind failed, so the toggle goes back to checked, meaning still bound, and
                // becomes clickable again.
                mBindSina.setChecked(true);
                mBindSina.setClickable(true);
            } else if ("100".equals(tmp.targetUserType)) {
                mBindTaobao.setChecked(true);
                mBindTaobao.setClickable(true);
            }
            ToastUtil.showRightOrWrongToast(TaoApplication.context, "取消绑定失败！ ", false);
        }
    }

    private void setupView() {
        mSinaNick = (TextView) findViewById(R.id.nick_sina);
        mTaobaoNick = (TextView) findViewById(R.id.nick_taobao);
        mBindSina = (StupidToggleButton) findViewById(R.id.bind_sina);
        mBindSina.setOnClickListener(this);
        mBindTaobao = (StupidToggleButton) findViewById(R.id.bind_taobao);
        mBindTaobao.setOnClickListener(this);
        
        findViewById(R.id.draft_box).setOnClickListener(this);
        
        mSyncSina = (CheckBox) findViewById(R.id.sync_sina);
        // The checkbox starts from the stored SYNC_SINA preference rather than from the current
        // login state.
        mSyncSina.setChecked(PreferenceUtil.getBoolean(TaoApplication.context, SYNC_SINA));
        mSyncSina.setOnClickListener(this);
        findViewById(R.id.evaluate_us).setOnClickListener(this);
        findViewById(R.id.get_start).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 7;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bind_sina:
            // A checked toggle is treated as bound, so the tap starts an unbind; an unchecked one
            // starts a login that binds the account.
            if (mBindSina.isChecked()) {
                // 取消绑定新浪账号
                mBindSina.setClickable(false);
                startUnbindBusiness("102", (String) v.getTag());
            } else {
                // 绑定新浪账号
                AccountManager.getInstance().login(SinaAccount.class, this, this);
            }
            break;
        case R.id.bind_taobao:
            if (mBindTaobao.isChecked()) {
                // 取消绑定淘宝账号
                mBindTaobao.setClickable(false);
                startUnbindBusiness("100", (String) v.getTag());
            } else {
                // 绑定淘宝账号
                AccountManager.getInstance().login(TaobaoAccountProvider.class, this, this);
            }
            break;
        // 草稿箱
        case R.id.draft_box:
            // The draft panel opens only when at least one draft exists; otherwise the tap does
            // nothing.
            if (DraftManager.getInstance().size() > 0) {
                PanelManager.getInstance().switchPanel2(36, (Bundle) null);
            }
            break;
        // 同步到微博
        case R.id.sync_sina:
            // A CheckBox toggles itself before its click listener runs, so isChecked here is the
            // state after the tap.
            if (mSyncSina.isChecked()) {
                // Without a logged-in SinaAccount, enabling sync first starts a login with its own
                // listener; the preference is written only if that login succeeds.
                if (AccountManager.getInstance().isLoggedIn(SinaAccount.class)) {
                    PreferenceUtil.putBoolean(TaoApplication.context, SYNC_SINA, true);
                } else {
                    // 要求先绑定新浪账户
                    AccountManager.getInstance().login(SinaAccount.class, this, new LoginResultListener() {
                        @Override
                        public void onLoginResult(
                                Class<? extends AbstractAccount> className,
                                LoginResult result) {
                            // A FAIL result unticks the box and shows a toast; any result other
                            // than SUCCESS or FAIL leaves the box ticked without saving the
                            // preference.
                            if (result == LoginResult.SUCCESS) {
                                PreferenceUtil.putBoolean(TaoApplication.context, SYNC_SINA, true);
                                // As in onLoginResult, a successful login requests the binding
                                // list again.
                                startBindinglistBusiness();
                            } else if (result == LoginResult.FAIL) {
                                mSyncSina.setChecked(false);
                                ToastUtil.showRightOrWrongToast(TaoApplication.context, "账号登录失败！ ", false);
                            }
                            
                        }
                    });
                }
            } else {
                PreferenceUtil.putBoolean(TaoApplication.context, SYNC_SINA, false);
            }
            break;
        // 支持
        case R.id.evaluate_us:
            try {
                // startActivity throws ActivityNotFoundException when no app handles the market:
                // URI, and the catch turns that into an error toast.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.taobao.etaoshopping"));
                startActivity(goToMarket);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showRightOrWrongToast(TaoApplication.context, TaoApplication.resources
                        .getString(R.string.support_markey_err), false);
            }
            break;
        // 使用入门
        case R.id.get_start:
            Bundle bundle = new Bundle();
            bundle.putString(WebViewActivity.PARAM_URL, getString(R.string.get_start_url));
            PanelManager.getInstance().switchPanel2(5, bundle);
            break;
        case R.id.about_us:
            PanelManager.getInstance().switchPanel2(9, (Bundle) null);
            break;
        // 退出
        case R.id.logout:
            // Logs out both account types and clears stored user info and every draft before
            // switching panels, so the next panel starts with no local session state.
            AccountManager.getInstance().logout(TaobaoAccountProvider.class);
            AccountManager.getInstance().logout(SinaAccount.class);
            TuituiLoginManager.getInstance().clearUserInfo();
            DraftManager.getInstance().clearAll();
            PanelManager.getInstance().switchPanel2(27, (Bundle) null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoginResult(Class<? extends AbstractAccount> className, LoginResult result) {
        // Receives the results of logins started from the two bind toggles; the sync checkbox
        // passes its own listener instead.
        if (result == LoginResult.SUCCESS) {
            // On success the toggle is checked at once; its tag and visibility are set only when
            // the reloaded list arrives.
            if (className.equals(SinaAccount.class)) {
                // 绑定新浪账号
                mBindSina.setChecked(true);
            } else if (className.equals(TaobaoAccountProvider.class)) {
                // 绑定淘宝账号
                mBindTaobao.setChecked(true);
            }
            // The reloaded list replaces the optimistic checked state with what the binding list
            // actually reports.
            startBindinglistBusiness();
        } else if (result == LoginResult.FAIL) {
            ToastUtil.showRightOrWrongToast(TaoApplication.context, "账号绑定失败！ ", false);
        }
    }
    
    /**
     * Builds the unbind request from actionType "2", the session tuiUserId, the target type and
     * out-user id, with resUserType set to the other account type; a targetUserType other than
     * "102" or "100" passes only actionType and tuiUserId.
     */
    private void startUnbindBusiness(String targetUserType, String targetOutUserId) {
        Parameter parameter = new Parameter();
        parameter.a("actionType", "2");
        parameter.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
        if ("102".equals(targetUserType)) {
            // 解除新浪账号
            parameter.a("resUserType", "100");
            parameter.a("targetUserType", targetUserType);
            parameter.a("targetOutUserId", targetOutUserId);
        } else if ("100".equals(targetUserType)) {
            // 解除淘宝账号
            parameter.a("resUserType", "102");
            parameter.a("targetUserType", targetUserType);
            // The SinaAccount access token is cast to SinaAccountInfo; onBusinessSuccess hides the
            // TaobaoAccountProvider toggle while SinaAccount is not logged in.
            parameter.a("resOutToken", ((SinaAccountInfo)AccountManager.getInstance().getAccountInfo(SinaAccount.class)).accessToken);
            parameter.a("targetOutUserId", targetOutUserId);
        }
        // Created on the first unbind and reused for later ones.
        if (mBindingAccountBusiness == null) {
            mBindingAccountBusiness = getBusinessProvider(AccountBusiness.class);
        }
        mBindingAccountBusiness.a(parameter);
    }
}
