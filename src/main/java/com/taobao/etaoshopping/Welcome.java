/*
 * Splash activity that decides where the app goes on launch. onCreate starts a location request,
 * then init sets up analytics and the handler and settles the network type. That is done either
 * straight away or after the user picks a card type in a dialog. A background NetworkCheckTask
 * then probes the network and posts CONNECTED or DISCONNECTED to the handler. handleMessage reacts
 * by calling switchActivity, which opens the login chooser or the main screen depending on a
 * first-launch preference and the account state, and then finishes this activity.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.locate.LocateManager;
import android.taobao.locate.LocationInfo;
import android.taobao.util.NetWork;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.etaocommon.locate.GlobalTaskManager;
import com.taobao.etaocommon.locate.LocateTask;
import com.taobao.etaocommon.util.PreferenceUtil;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.account.TuituiLoginManager;
import com.taobao.etaoshopping.account.UserAccount;
import com.taobao.etaoshopping.image.AppConfig;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.statistic.TBS;

public class Welcome extends Activity implements Handler.Callback {

	private static final int CONNECTED = 1;
	private static final int DISCONNECTED = 2;
	private Handler handler;
	SharedPreferences preferences;
	private final int NETWORK_CONFIRM = 4;
	private String networkTypeString;
	/**
	 * Preference key for the first-launch marker; only whether a value is stored under it matters,
	 * not what the value is.
	 */
	private static String FIRSTLAUNCH = "firstLanuch";
	private LocateTask mLocate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Location is requested before the window is set up, so the broadcast receiver is
		// registered as early as possible.
		startLocation();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void startLocation() {
		mLocate = (LocateTask) GlobalTaskManager.getTask(
				1, this, true);
		mLocate.registerReceiver(this, mBroadcastReceiver);
		mLocate.startLocate();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action equal to LocateManager.a is handled; any other broadcast is ignored.
			// On a match, the parcelable under "location_info" is stored in the shared
			// LocationState.
			if (LocateManager.a.equals(intent.getAction())) {
				LocationState.locationInfo = (LocationInfo) intent
						.getParcelableExtra("location_info");

				TaoLog.b("Etao", "location success");
			}
		}
	};

	private void init() {
		initUsertrack();
		// Created before any branch below, because the dialog buttons, the delayed NETWORK_CONFIRM
		// and NetworkCheckTask all post through it.
		handler = new SafeHandler(this);
		StringBuffer nsp = new StringBuffer();
		// getSavedNetType returns a code and also fills nsp with text; both are used in the check
		// below.
		LocationState.lastErrorCode = com.taobao.etaoshopping.common.AppConfig.getSavedNetType(nsp);
		// A saved code of -2 together with NetWork.c returning 0 sends the app to the card-type
		// path. With text in nsp the user is asked; with empty text NETWORK_CONFIRM is posted
		// after 300 ms and the current code is saved. Every other case goes straight to the
		// network probe.
		if (LocationState.lastErrorCode == -2
				&& NetWork.c(Welcome.this) == 0) {
			networkTypeString = nsp.toString();
			if (networkTypeString != null && networkTypeString.length() > 0) {
				getUnKnowSIMType();
			} else {
				handler.sendEmptyMessageDelayed(NETWORK_CONFIRM, 300);
			}
		} else {
			new Thread(new NetworkCheckTask()).start();
		}
	}

	/**
	 * Each of the three buttons stores its own code in LocationState.lastErrorCode (first 1,
	 * neutral 3, negative 2) and then posts NETWORK_CONFIRM, which saves that code and starts the
	 * network probe.
	 */
	public void getUnKnowSIMType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("网络类型选择")
				.setMessage(
						"您好，未知的手机卡类型，请确认您的手机卡网络类型，以方便您使用合适的网络接入和后续的相关应用")
				.setPositiveButton("移动",// 设置按钮的显示内容
						new DialogInterface.OnClickListener() {// 为按钮设置监听器
							public void onClick(DialogInterface dialog,
									int which) {
								LocationState.lastErrorCode = 1;
								handler.sendEmptyMessage(NETWORK_CONFIRM);
							}
						})
				.setNeutralButton("电信",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								LocationState.lastErrorCode = 3;
								handler.sendEmptyMessage(NETWORK_CONFIRM);
							}
						})
				.setNegativeButton("联通",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								LocationState.lastErrorCode = 2;
								handler.sendEmptyMessage(NETWORK_CONFIRM);
							}
						});
		
		AlertDialog dlg = builder.create();
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Key code 4 is the Back key: it closes the whole activity. Returning false still
				// lets the dialog handle the key itself.
				if (keyCode == 4) {
					Welcome.this.finish();
				}
				return false;
			}
		});
		dlg.show();
	}

	private void initUsertrack() {
		// The analytics calls run in order only when userTrackEnabled is set: application, then
		// app key and decoded key, then ttid, optional logging, and TBS.c last.
		if (AppConfig.userTrackEnabled) {
			TBS.a(getApplication());
			TBS.a(com.taobao.etaoshopping.common.AppConfig.appKey, com.taobao.etaoshopping.common.AppConfig.getDecodedKey());
			TBS.a(com.taobao.etaoshopping.common.AppConfig.getTtid());
			if (AppConfig.printLogEnabled) {
				TBS.b();
			}
			TBS.c();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the view's reference to its background drawable before the activity is torn down.
		findViewById(R.id.layout).setBackgroundDrawable(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CONNECTED:
			switchActivity();

			break;
		// A failed probe still moves on: the error toast is shown and navigation happens as on
		// success.
		case DISCONNECTED:
			ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
			switchActivity();

			break;
		case NETWORK_CONFIRM: // 手机卡明确
			// Saves the card text together with the code chosen in the dialog (or the unchanged
			// code when no dialog was shown). The probe runs only after that.
			com.taobao.etaoshopping.common.AppConfig.saveNetType(networkTypeString,
					LocationState.lastErrorCode);
			new Thread(new NetworkCheckTask()).start();
			break;
		default:
			return false;
		}
		return true;
	}
	
	private void switchActivity() {
		// The first run writes the marker and always goes to the login chooser, whatever the login
		// state. Later runs log in again with a stored Taobao account if there is one, otherwise
		// with a stored Sina account, and then open the main screen.
		if(PreferenceUtil.getString(TaoApplication.context, FIRSTLAUNCH)==null){

			PreferenceUtil.putString(TaoApplication.context, FIRSTLAUNCH,"firstLaunch");	
			Intent intent = new Intent(this, LoginSelectActivity.class);
			startActivity(intent);
		}else if(AccountManager.getInstance().isAnyLoggedIn()){
			String sid;
			String userNick;
			String accessToken;
			if(AccountManager.getInstance().isLoggedIn(TaobaoAccountProvider.class)){
				sid = ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).userId;
				userNick = ((UserAccount)AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).nick;
				TuituiLoginManager.getInstance().loginWithTaobao(null, userNick, sid);
			}else if(AccountManager.getInstance().isLoggedIn(SinaAccount.class)){
				accessToken = ((SinaAccountInfo)AccountManager.getInstance().getAccountInfo(SinaAccount.class)).accessToken;
				TuituiLoginManager.getInstance().loginWithSina(null, accessToken);
			}
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, LoginSelectActivity.class);
			startActivity(intent);
		}
		// Runs on every branch, so the splash screen is never left on the back stack.
		finish();
	}
	
	private class NetworkCheckTask implements Runnable {
		@Override
		public void run() {
			String network = null;
			// At most two probes: the second comes only after a 2-second pause when the first
			// returned null. Each result, null included, is written to LocationState.lastProvider.
			for (int i = 0; i < 2; i++) {
				if (i == 1) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				network = NetWork.b(Welcome.this);
				LocationState.lastProvider = network;			
				
				if (network != null) {
					break;
				}
			}
			if (network != null) {
				Message message = new Message();
				message.obj = network;
				message.what = CONNECTED;
				// Both outcomes are posted 400 ms later; on success the provider string travels in
				// message.obj.
				handler.sendMessageDelayed(message, 400);
			} else {
				handler.sendEmptyMessageDelayed(DISCONNECTED, 400);
			}
		}
	}
}
