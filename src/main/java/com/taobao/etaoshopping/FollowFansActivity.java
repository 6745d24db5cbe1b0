/*
 * Shows a user's follow list and fans list as two swipeable pages, tied to a two-button radio
 * group. The user id and starting tab come from the intent. A page swipe checks the matching radio
 * button, and a checked button moves the pager. When the user is viewing their own lists, the
 * screen shows different empty-list tips and a title button that opens another panel. On that
 * screen, a successful follow call marks the follow list for a refresh on the next resume. Tapping
 * the already-checked tab scrolls its list back to the top.
 */
package com.taobao.etaoshopping;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.business.follow.FollowTuiProvider;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.customview.IndicatorRadioButton;
import com.taobao.etaoshopping.customview.IndicatorRadioGroup;
import com.taobao.etaoshopping.fragment.ListFansFragment;
import com.taobao.etaoshopping.fragment.ListFollowFragment;
import com.taobao.etaoshopping.panel.PanelManager;

public class FollowFansActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, IndicatorRadioButton.OnCheckedUnchangeListener {

	/**
	 * Intent extra keys for the starting tab and for the user whose lists are shown.
	 */
	public static final String PARAM_TAB = "tab";
	public static final String PARAM_TUIUSERID = "tuiUserId";

	/**
	 * Tab values double as page indexes: follow is page 0 and fans is page 1.
	 */
	public static final int VALUE_TAB_FOLLOW = 0;
	public static final int VALUE_TAB_FANS = 1;
	private ViewPager mPager;
	private IndicatorRadioGroup mRadioGroup;
	/**
	 * Whether onStart has already moved the pager to the intent's tab.
	 */
	private boolean mTabed;
	private FollowFansPagerAdapter mAdapter;
	private boolean mIsSelf;
	/**
	 * Set when a follow call succeeds on the user's own lists; onResume consumes it.
	 */
	private boolean mNeedRefresh;

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 24;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabed = false;
		mNeedRefresh = false;
		mIsSelf = false;
		setContentView(R.layout.activity_followfans);
		DataService.getInstance().addListener(FollowFansActivity.this);
		mPager = (ViewPager) findViewById(R.id.fragment_viewpager);
		String userId = getIntent().getStringExtra(PARAM_TUIUSERID);
		// Both pages list data for the same user.
		String[] tuiUserIds = new String[] { userId, userId };
		String[] tipText = new String[2];
		Drawable[] tipDrawable = new Drawable[2];
		// The screen counts as the user's own lists only when the intent's id equals the session's
		// tuiUserId.
		if (AccountManager.getInstance().getSessionInfo().tuiUserId
				.equals(userId)) {
			mIsSelf = true;
			ETaoTitleView titleView = (ETaoTitleView) findViewById(R.id.title_view);
			titleView.setRightDrawable(getResources().getDrawable(
					R.drawable.add_firends_btn));
			titleView.setRightOnClickListener(this);
			tipText[0] = getString(R.string.u_no_follows);
			tipText[1] = getString(R.string.u_no_fans);
			tipDrawable[0] = TaoApplication.resources
					.getDrawable(R.drawable.icon_empty_arr);
			tipDrawable[1] = TaoApplication.resources
					.getDrawable(R.drawable.icon_empty_arr);
		} else {
			tipText[0] = getString(R.string.ta_no_follows);
			tipText[1] = getString(R.string.ta_no_fans);
			tipDrawable[0] = TaoApplication.resources
					.getDrawable(R.drawable.icon_empty);
			tipDrawable[1] = TaoApplication.resources
					.getDrawable(R.drawable.icon_empty);
		}

		mAdapter = new FollowFansPagerAdapter(getSupportFragmentManager(),
				tipText, tipDrawable, tuiUserIds);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(FollowFansActivity.this);

		// Any tab value other than VALUE_TAB_FOLLOW selects fans; for example, 5 opens the fans
		// tab.
		int tab = getIntent().getIntExtra(PARAM_TAB, VALUE_TAB_FOLLOW);
		int tabId = tab == VALUE_TAB_FOLLOW ? R.id.radio_follow
				: R.id.radio_fans;
		mRadioGroup = (IndicatorRadioGroup) findViewById(R.id.radiogroup);
		// The button is checked before the listener is attached, so this first check does not move
		// the pager. onStart positions the pager instead.
		mRadioGroup.check(tabId);
		mRadioGroup.setOnCheckedChangeListener(this);
		((IndicatorRadioButton) findViewById(R.id.radio_follow))
				.setOnCheckedUnchangeListener(this);
		((IndicatorRadioButton) findViewById(R.id.radio_fans))
				.setOnCheckedUnchangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen becomes visible; the flag makes only the first run
		// apply the intent's tab, so a tab chosen later is kept.
		if (!mTabed) {
			int tab = getIntent().getIntExtra(PARAM_TAB, VALUE_TAB_FOLLOW);
			int tabId = tab == VALUE_TAB_FOLLOW ? R.id.radio_follow
					: R.id.radio_fans;
			checkTab(tabId);
			mTabed = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNeedRefresh) {
			// getItem returns the adapter's cached fragment, so the refresh reaches the list that
			// is already shown.
			ListFollowFragment listFollowFragment = (ListFollowFragment) mAdapter
					.getItem(0);
			listFollowFragment.refresh();
			mNeedRefresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		mTabed = false;
		super.onDestroy();
	}

	/**
	 * The page count equals the number of user ids, two here. Fragments are created on first
	 * request and cached in the array, so later getItem calls return the same instances. Positions
	 * other than 0 and 1 return null.
	 */
	private class FollowFansPagerAdapter extends FragmentPagerAdapter {

		private String[] tipTexts;
		private Drawable[] tipDrawables;
		private String[] tuiUserIds;
		private int count;
		private Fragment[] fragments;

		public FollowFansPagerAdapter(FragmentManager fm, String[] tipStr,
				Drawable[] tipDrawable, String[] tuiUserId) {
			super(fm);
			tipTexts = tipStr;
			tipDrawables = tipDrawable;
			tuiUserIds = tuiUserId;
			count = tuiUserId == null ? 0 : tuiUserId.length;
			fragments = new Fragment[count];
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				Fragment fragment = fragments[position];
				if (fragment == null) {
					ListFollowFragment follow = new ListFollowFragment();
					follow.setTextTip(tipTexts[position]);
					follow.setImageTip(tipDrawables[position]);
					Bundle args = new Bundle();
					args.putString(PARAM_TUIUSERID,
							tuiUserIds[position]);
					follow.setArguments(args);
					fragments[position] = follow;
					fragment = follow;
				}
				return fragment;
			} else if (VALUE_TAB_FANS == position) {
				Fragment fragment = fragments[position];
				if (fragment == null) {
					ListFansFragment fan = new ListFansFragment();
					fan.setTextTip(tipTexts[position]);
					fan.setImageTip(tipDrawables[position]);
					Bundle args = new Bundle();
					args.putString(PARAM_TUIUSERID,
							tuiUserIds[position]);
					fan.setArguments(args);
					fragments[position] = fan;
					fragment = fan;
				}
				return fragment;
			}
			return null;
		}

		@Override
		public int getCount() {
			return count;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button triggers onCheckedChanged, which sets the pager to the page it is
		// already on.
		int tabId = position == 0 ? R.id.radio_follow : R.id.radio_fans;
		if (mRadioGroup != null) {
			mRadioGroup.check(tabId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right: {
			PanelManager.getInstance().switchPanel2(30, (Bundle) null);
		}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moves the group's indicator to the checked button, then turns the pager to the matching
		// page.
		mRadioGroup.indicate(checkedId);
		checkTab(checkedId);
	}

	private void checkTab(int checkedId) {
		switch (checkedId) {
		case R.id.radio_follow: {
			mPager.setCurrentItem(0);
		}
			break;
		case R.id.radio_fans: {
			mPager.setCurrentItem(1);
		}
			break;
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> service,
			ResultDataObject value, Object extData) {
		if (service.equals(FollowTuiProvider.class)) {
			// Only the user's own follow list can change because of a follow call, so only that
			// case marks it for a refresh.
			if (mIsSelf) {
				mNeedRefresh = true;
			}
		}
	}

	@Override
	public void onCheckedUnchange(RadioButton buttonView) {
		// Fires when an already-checked button is tapped again, and scrolls that tab's list back
		// to its first row.
		switch (buttonView.getId()) {
		case R.id.radio_follow: {
			ListFollowFragment listFollowFragment = (ListFollowFragment) mAdapter
					.getItem(0);
			if (listFollowFragment != null) {
				listFollowFragment.setSelection(0);
			}
		}
			break;
		case R.id.radio_fans: {
			ListFansFragment listFollowFragment = (ListFansFragment) mAdapter.getItem(1);
			if (listFollowFragment != null) {
				listFollowFragment.setSelection(0);
			}
		}
			break;
		}
	}
}
