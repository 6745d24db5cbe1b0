/*
 * Hosts the home screen: a two-page pager of feed lists switched by a radio group, a drop-down
 * menu of account links, and timed polling for new-feed and new-message counts. init wires the
 * views, starts a quiet update check and creates a SafeHandler whose delayed messages drive the
 * polls. handleMessage sends each request and re-arms its timer, while onBusinessSuccess shows or
 * hides the badges and cancels a timer once its count is positive. The radio group and pager keep
 * each other in step through onCheckedChanged and onPageSelected. The back key asks for
 * confirmation before every panel is torn down.
 */
package com.taobao.etaoshopping;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.taobao.util.SafeHandler;
import com.taobao.etaocommon.util.PreferenceUtil;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.account.TuituiUserInfo;
import com.taobao.etaoshopping.editaccount.EditAccountProvider;
import com.taobao.etaoshopping.feedcount.FeedCountProvider;
import com.taobao.etaoshopping.feedcount.FeedCountResult;
import com.taobao.etaoshopping.msgcount.MsgCountProvider;
import com.taobao.etaoshopping.msgcount.MsgCountResult;
import com.taobao.etaoshopping.image.AppConfig;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.image.UpdateManager;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.customview.IndicatorRadioButton;
import com.taobao.etaoshopping.customview.IndicatorRadioGroup;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.fragment.ListFeedFragment;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.business.weibo.WeiboPoster;
import com.taobao.statistic.TBS;
import com.taobao.statistic.CT;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity implements Handler.Callback, ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, IndicatorRadioButton.OnCheckedUnchangeListener {
	/**
	 * Message codes for the two polling timers; handleMessage tests them before
	 * ListFeedFragment.MSG_REFRESH, so a code equal to that constant would be taken by a timer
	 * branch.
	 */
	private static int MSG_ROTATION_NEWFEED = 1;
	private static int MSG_ROTATION_NEWMSG = 2;
	private IndicatorRadioGroup mRadioGroup;
	private MainPagerAdapter mAdapter;
	private ViewPager mPager;
	private ImageView newFeed;
	/**
	 * Last counts reported by the server; -1 means no reply has arrived yet, and newMsgCount
	 * decides whether tapping the messages entry re-arms the message timer.
	 */
	private int newFeedCount = -1;
	private int newMsgCount = -1;
	private TextView newMsgTextView;
	private SafeHandler handler;
	private ImagePoolBinder mImageBinder;
	private UpdateManager update;
	private PopupWindow popMenu;
	private TextView user;
	private ImageView headicon;
	private ImageView publishFeed;
	/**
	 * Preference key whose presence marks that the user guide was already shown; the key is also
	 * stored as its own value.
	 */
	private static String SHOWUSERGUIDE = "showUserGuide";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible display frame is saved to the shared
		// LocationState.updateCount for use by other screens.
		LocationState.updateCount = frame.top;

		super.setFingBackEnable(false);
		init();

	}

	private void init() {
		// A null value means the guide has never been shown; the key is written at once so the
		// overlay appears only on the first launch.
		String val = PreferenceUtil.getString(TaoApplication.context, SHOWUSERGUIDE);
		if (val == null) {
			PreferenceUtil.putString(TaoApplication.context, SHOWUSERGUIDE, SHOWUSERGUIDE);
			findViewById(R.id.userguide).setVisibility(View.VISIBLE);
			findViewById(R.id.userguide).setOnClickListener(this);
			// 首次启动且已登录微博时，随机分享一条文案
			if (AccountManager.getInstance().isLoggedIn(SinaAccount.class)) {
				String[] messages = TaoApplication.resources.getStringArray(R.array.first_start_share);
				// Picks a message by the current time modulo the array length, e.g.
				// 1,000,000,000,002 ms with 5 messages gives index 2; the array must not be empty.
				long index = System.currentTimeMillis() % messages.length;
				SinaAccountInfo info = (SinaAccountInfo) AccountManager.getInstance().getAccountInfo(SinaAccount.class);
				// Rebuilds a Weibo OAuth2 token from the stored Sina account info to authorize the
				// post.
				Oauth2AccessToken token = new Oauth2AccessToken(info.accessToken, info.expiresIn);
				WeiboPoster business = (WeiboPoster) getBusinessProvider(WeiboPoster.class, false);
				// Shares only the chosen text, with null for the remaining arguments.
				business.shareWithFilePath(token, messages[(int) index], null, null, null);
			}
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popmenu, null);
		// Menu width is 190 scaled by LocationState.accuracy, e.g. 380 px at a factor of 2.0; the
		// height wraps its content.
		popMenu = new PopupWindow(view, (int) (190 * LocationState.accuracy), ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
		// A PopupWindow dismisses on outside touches only when it has a background drawable, so an
		// empty BitmapDrawable is set.
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		headicon = (ImageView) view.findViewById(R.id.headicon);
		mImageBinder = new ImagePoolBinder(R.anim.fade_in, "headicon", this.getApplication(), 1, 2);
		// The URL passed in is built from the session's head picture at the small image size.
		mImageBinder.a(
				ImageUrlUtil.buildImageUrl(AccountManager.getInstance().getSessionInfo().headPic, ImageUrlStrategy.imageSizeSmall, true),
				headicon);
		user = (TextView) view.findViewById(R.id.user);
		newMsgTextView = (TextView) view.findViewById(R.id.news);
		view.findViewById(R.id.userlayout).setOnClickListener(this);
		user.setText(AccountManager.getInstance().getSessionInfo().tuiUserNick);
		view.findViewById(R.id.friend).setOnClickListener(this);
		view.findViewById(R.id.collection).setOnClickListener(this);
		view.findViewById(R.id.news).setOnClickListener(this);
		view.findViewById(R.id.more).setOnClickListener(this);
		view.findViewById(R.id.home).setOnClickListener(this);
		this.findViewById(R.id.title_left).setOnClickListener(this);
		this.findViewById(R.id.title_right).setOnClickListener(this);

		mRadioGroup = (IndicatorRadioGroup) this.findViewById(R.id.radiogroup);
		// The first tab is checked before the listener is attached, so checkTab does not run while
		// mPager is still null.
		mRadioGroup.check(R.id.radio_myattention);
		mRadioGroup.setOnCheckedChangeListener(this);
		newFeed = (ImageView) this.findViewById(R.id.newfeed);
		newFeed.setOnClickListener(this);
		// The badge stays hidden until a feed-count reply reports new items.
		newFeed.setVisibility(View.INVISIBLE);
		((IndicatorRadioButton) findViewById(R.id.radio_myattention)).setOnCheckedUnchangeListener(this);
		((IndicatorRadioButton) findViewById(R.id.radio_nearbytui)).setOnCheckedUnchangeListener(this);

		update = UpdateManager.getInstance(this);
		update.setQuiet(true);
		// onDestroy resets this shared UpdateManager, and the back-key dialog reads its download
		// progress.
		update.checkUpdate();

		DataService.a().a(this);
		// The handler must exist before the timers start and before the pager adapter gives it to
		// the first fragment.
		handler = new SafeHandler(this);
		// The message count is fetched immediately, within the allowed hours, while the feed count
		// waits for the first ten-minute tick.
		startGetNewMsg();
		startNewFeedRotation();
		startNewMsgRotation();

		publishFeed = (ImageView) this.findViewById(R.id.publishfeed);
		publishFeed.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.fragment_viewpager);
		mAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
	}

	/**
	 * Requests the new-feed count for the session user only strictly between 09:00 and 20:00;
	 * outside that window the tick sends nothing. All three times are parsed from "HH:mm" strings
	 * so they share the same date, e.g. 14:30 falls after 09:00 and before 20:00, while exactly
	 * 09:00 or 20:00 sends nothing. A ParseException is only printed.
	 */
	private void startGetNewFeed() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String now = format.format(new Date());
		String nine = "09:00";
		String eight = "20:00";
		try {
			if (format.parse(now).getTime() > format.parse(nine).getTime() && format.parse(now).getTime() < format.parse(eight).getTime()) {
				Parameter params = new Parameter();
				params.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
				getBusinessProvider(FeedCountProvider.class).a(params);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same time window and request as startGetNewFeed, for the unread-message count.
	 */
	private void startGetNewMsg() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String now = format.format(new Date());
		String nine = "09:00";
		String eight = "20:00";
		try {
			if (format.parse(now).getTime() > format.parse(nine).getTime() && format.parse(now).getTime() < format.parse(eight).getTime()) {
				Parameter params = new Parameter();
				params.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
				getBusinessProvider(MsgCountProvider.class).a(params);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void startNewFeedRotation() {
		// Arms the next feed poll in 10 minutes (600,000 ms); handleMessage re-arms it after each
		// tick, so polling repeats until a positive count removes the pending message.
		handler.sendEmptyMessageDelayed(MSG_ROTATION_NEWFEED, 10 * 60 * 1000);
	}

	private void startNewMsgRotation() {
		// Next message poll in 3 hours (10,800,000 ms).
		handler.sendEmptyMessageDelayed(MSG_ROTATION_NEWMSG, 3 * 60 * 60 * 1000);
	}

	@Override
	protected void onResume() {
		if (mImageBinder != null) {
			mImageBinder.c();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (AppConfig.userTrackEnabled) {
			TBS.a();
		}
		// Resets the shared update manager and drops the local reference.
		UpdateManager.getInstance(this).reset();
		update = null;
		NotificationManager manager = (NotificationManager) TaoApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted under id 10.
		manager.cancel(10);
		AccountManager.getInstance().reset();
		if (mImageBinder != null) {
			mImageBinder.f();
		}
		if (PanelManager.getInstance().getCurrentPanel() == null) { // the exit, not a newer home screen taking over
			DataService.a().b();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the menu so it does not stay attached to a paused window.
		popMenu.dismiss();
		if (mImageBinder != null) {
			mImageBinder.b();
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Back is always consumed here; exiting happens only through the dialog's OK button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String message = TaoApplication.resources.getString(R.string.notice_exit_show_message);
			if (update != null) {
				if (update.isDownloading()) {
					// While an update is still downloading, the prompt instead warns with the
					// current progress percentage.
					message = "您的更新已进行了" + update.getProgress() + "%,真的要放弃吗？";
				}
			}
			CustomDialog mTBDialog = new CustomDialog(this, TaoApplication.resources.getString(R.string.promptingtext), message);
			mTBDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On confirm, both accounts are refreshed and the click is logged before every
					// panel is removed and the panel manager destroyed.
					AccountManager.getInstance().refresh(TaobaoAccountProvider.class);
					AccountManager.getInstance().refresh(SinaAccount.class);
					TBS.Page.ctrlClicked(CT.Button, "exit");
					PanelManager.getInstance().removeAllPanels();
					PanelManager.getInstance().destroy();
				}
			});
			mTBDialog.setCancelButtonListener((android.view.View.OnClickListener) null);
			mTBDialog.show();
			consume = true;
		}
		return consume;
	}

	@Override
	public int getPanelID() {
		return 1;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_ROTATION_NEWFEED) {
			startGetNewFeed();
			startNewFeedRotation();
		} else if (msg.what == MSG_ROTATION_NEWMSG) {
			startGetNewMsg();
			startNewMsgRotation();
		} else if (msg.what == ListFeedFragment.MSG_REFRESH) {
			if (this.newFeed.getVisibility() == View.VISIBLE) {
				this.findViewById(R.id.newfeed).setVisibility(View.GONE);
				// Re-arming only when the badge was visible avoids a second feed timer, since the
				// badge is shown only by onBusinessSuccess, which removes the pending one.
				startNewFeedRotation();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.publishfeed) {
			Bundle params = new Bundle();
			PublishFeedData dataObject = new PublishFeedData();
			dataObject.type = "100";
			dataObject.tuiUserId = AccountManager.getInstance().getSessionInfo().tuiUserId;
			params.putSerializable(PublishFeedActivity.PARAM_PUBLISHFEEDDATAOBJECT, dataObject);
			PanelManager.getInstance().switchPanel2(20, params);
			TBS.Page.ctrlClicked(CT.Button, "publishfeed");
		} else if (v.getId() == R.id.title_left) {
			// The menu drops below the title bar, shifted up by 3 scaled units, e.g. 6 px at a
			// factor of 2.0.
			popMenu.showAsDropDown(this.findViewById(R.id.title_view), 0, (int) (-3 * LocationState.accuracy));
			TBS.Page.ctrlClicked(CT.Button, "popMenu");
		} else if (v.getId() == R.id.title_right) {
			PanelManager.getInstance().switchPanel2(34, null);
		} else if (v.getId() == R.id.userlayout) {
			Bundle bundle = new Bundle();
			bundle.putString("tuiUserNick", AccountManager.getInstance().getSessionInfo().tuiUserNick);
			PanelManager.getInstance().switchPanel2(16, bundle);
		} else if (v.getId() == R.id.friend) {
			PanelManager.getInstance().switchPanel2(30, null);
		} else if (v.getId() == R.id.collection) {
			PanelManager.getInstance().switchPanel2(29, null);
		} else if (v.getId() == R.id.news) {
			PanelManager.getInstance().switchPanel2(32, null);
			// Opening messages clears the unread badge and, when a positive count had cancelled
			// the message timer, restarts it.
			if (newMsgCount > 0) {
				startNewMsgRotation();
				newMsgTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_news, 0, 0, 0);
			}
		} else if (v.getId() == R.id.more) {
			PanelManager.getInstance().switchPanel2(7, null);
		} else if (v.getId() == R.id.newfeed) {
			// Hides the badge, refreshes the first feed list directly and re-arms the feed timer
			// cancelled when the badge appeared.
			this.findViewById(R.id.newfeed).setVisibility(View.GONE);
			((ListFeedFragment) mAdapter.getItem(0)).onRefresh();
			startNewFeedRotation();
		} else if (v.getId() == R.id.userguide) {
			this.findViewById(R.id.userguide).setVisibility(View.GONE);
		} else if (v.getId() == R.id.home) {
			if (popMenu != null) {
				popMenu.dismiss();
			}
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		if (className == FeedCountProvider.class && caller == this) {
			FeedCountResult dataObject = (FeedCountResult) data;
			this.newFeedCount = Integer.valueOf(dataObject.result);
			if (this.newFeedCount > 0) {
				newFeed.setVisibility(View.VISIBLE);
				handler.removeMessages(MSG_ROTATION_NEWFEED);
			} else {
				newFeed.setVisibility(View.GONE);
			}
		} else if (className == MsgCountProvider.class && caller == this) {
			MsgCountResult dataObject = (MsgCountResult) data;
			this.newMsgCount = Integer.valueOf(dataObject.result);
			if (this.newMsgCount > 0) {
				newMsgTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_news, 0, R.drawable.icon_new, 0);
				handler.removeMessages(MSG_ROTATION_NEWMSG);
			} else {
				newMsgTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_news, 0, 0, 0);
			}
		} else if (className == EditAccountProvider.class) {
			TuituiUserInfo info = AccountManager.getInstance().getSessionInfo();
			user.setText(info.tuiUserNick);
			mImageBinder.a(ImageUrlUtil.buildImageUrl(info.headPic, ImageUrlStrategy.imageSizeSmall, true), headicon);
			TaoLog.b("Etao", AccountManager.getInstance().getSessionInfo().tuiUserNick);
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		super.onBusinessFail(className, data, caller);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moves the group's indicator first, then turns the pager to match.
		mRadioGroup.indicate(checkedId);
		checkTab(checkedId);
	}

	// viewpager翻页
	private void checkTab(int checkedId) {
		// Tab ids map to pages 0 and 1; any other id leaves the page unchanged.
		switch (checkedId) {
		case R.id.radio_myattention:
			mPager.setCurrentItem(0);
			break;
		case R.id.radio_nearbytui:
			mPager.setCurrentItem(1);
			break;
		default:
		}
	}

	@Override
	public void onCheckedUnchange(RadioButton buttonView) {
		switch (buttonView.getId()) {
		case R.id.radio_myattention:
			if (((ListFeedFragment) mAdapter.getItem(0)) != null) {
				((ListFeedFragment) mAdapter.getItem(0)).setSelection(0);
			}
			break;
		case R.id.radio_nearbytui:
			if (((ListFeedFragment) mAdapter.getItem(1)) != null) {
				((ListFeedFragment) mAdapter.getItem(1)).setSelection(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Logs a nearby-page view each time a scroll settles on page 1.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (mPager.getCurrentItem() == 1) {
				TBS.Page.ctrlClicked(CT.Button, "nearbytui");
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// A swipe checks the matching tab, and the resulting onCheckedChanged sets the pager to
		// the page already shown.
		int id = position == 0 ? R.id.radio_myattention : R.id.radio_nearbytui;
		if (mRadioGroup != null) {
			mRadioGroup.check(id);
		}
	}

	/**
	 * Supplies the two feed-list pages, building each on first request and caching it in
	 * fragments, so later getItem calls, including those made by the activity, return the same
	 * instance. Both pages get pull-refresh and cache-check arguments and differ in listFeedType
	 * and empty-state text; only the first page is given the activity's handler.
	 */
	private class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		private int pageCount = 2;
		private Fragment[] fragments;

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new Fragment[pageCount];
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null.
			Fragment fragment = null;
			if (position == 0) {
				fragment = fragments[position];
				if (fragment == null) {
					fragment = new ListFeedFragment();
					((ListFeedFragment) fragment).setEmptyDrawable(MainActivity.this.getResources().getDrawable(R.drawable.icon_wrong));
					((ListFeedFragment) fragment).setEmptyString(MainActivity.this.getString(R.string.emptytext_listfeed_attention));
					Bundle bundle = new Bundle();
					bundle.putBoolean("pullrefresh", true);
					bundle.putString("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
					bundle.putBoolean("checkcache", true);
					bundle.putString("listFeedType", "attention");
					fragment.setArguments(bundle);
					((ListFeedFragment) fragment).setHandler(handler);
					fragments[position] = fragment;
				}
			} else if (1 == position) {
				fragment = fragments[position];
				if (fragment == null) {
					fragment = new ListFeedFragment();
					((ListFeedFragment) fragment).setEmptyDrawable(MainActivity.this.getResources().getDrawable(R.drawable.icon_wrong));
					((ListFeedFragment) fragment).setEmptyString(MainActivity.this.getString(R.string.emptytext_listfeed_nearby));
					Bundle bundle = new Bundle();
					bundle.putBoolean("pullrefresh", true);
					bundle.putString("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
					bundle.putBoolean("checkcache", true);
					bundle.putString("listFeedType", "nearbyTui");
					fragment.setArguments(bundle);
					fragments[position] = fragment;
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

}
