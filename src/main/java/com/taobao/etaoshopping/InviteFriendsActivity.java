/*
 * Shows the friends a logged-in Sina user can invite, and opens a prefilled post for the friend
 * whose invite button is tapped. If no Sina account is logged in when the screen is created, login
 * starts with this activity as the listener, and results come back through onActivityResult, which
 * forwards them to SinaLogin. A successful login then builds the list; a failed one shows a toast
 * and leaves the panel. An invite tap formats a random invitation template with the friend's nick
 * and opens panel 35 with that text.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.etaoshopping.account.AbstractAccount;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.LoginResultListener;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaLogin;
import com.taobao.etaoshopping.follow2.FollowListProvider;
import com.taobao.etaoshopping.common.AppConfig;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.invitefriends.ListInviteFriendsListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class InviteFriendsActivity extends BaseActivity
		implements View.OnClickListener, LoginResultListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriends);
		
		// setupView reads the session's tuiUserId, so the list is built only once a Sina login
		// exists; otherwise onLoginResult calls setupView after a successful login.
		if (AccountManager.getInstance().isLoggedIn(SinaAccount.class)) {
			setupView();
		} else {
			AccountManager.getInstance().login(SinaAccount.class, this, this);
		}
	}
	
	private void setupView() {
		ListRichView lv = (ListRichView) findViewById(R.id.friends_listview);

		FollowListProvider fp = (FollowListProvider) getBusinessProvider(FollowListProvider.class);
		ListInviteFriendsListAdapter adapter = new ListInviteFriendsListAdapter(
				TaoApplication.context, R.layout.listinvitefriendsitem);
		adapter.setOnClickListener(this);

		ListDataLogic dl = fp.getDataLogic();
		dl.a(adapter);

		lv.enablePageIndexTip(false);
		lv.enableDownRefresh(false, null, null, null);
		lv.bindDataLogic(dl);

		// The request carries the logged-in user's tuiUserId and type "2"; execute then loads
		// results into the list view bound to the same data logic.
		Parameter param = new Parameter();
		param.a("tuiUserId",
				AccountManager.getInstance().getSessionInfo().tuiUserId);
		param.a("type", "2");
		fp.execute(param);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// No key is consumed on this panel.
		boolean isConsumed = false;

		return isConsumed;
	}

	@Override
	public int getPanelID() {
		return 31;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite:
			// The clicked view's tag must hold the friend's nick as a String, or this cast throws.
			String userNick = (String) v.getTag();

			Bundle bundle = new Bundle();
			bundle.putString(PublishWeiboActivity.PARAM_CONTENT, String.format(
					AppConfig.getRandomStringFromArray(this, R.array.invite_template),
					userNick));
			// open the weibo publish panel
			PanelManager.getInstance().switchPanel2(35, bundle);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on to SinaLogin; requestCode is not filtered here.
		SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoginResult(
			Class<? extends AbstractAccount> accountProviderClass,
			LoginResult loginResult) {
		// Results other than SUCCESS and FAIL are ignored, leaving the layout with no bound list.
		if (loginResult == LoginResult.SUCCESS) {
			setupView();
		} else if (loginResult == LoginResult.FAIL) {
			ToastUtil
					.showRightOrWrongToast(TaoApplication.context, "登录失败", false);
			// On failure setupView never ran, so the panel is left through back2 instead of
			// staying empty.
			PanelManager.getInstance().back2();
		}
	}
}
