/*
 * Shows a user's profile header above a feed of that user's posts. onCreate compares the nick from
 * the intent with the logged-in session's nick. On a match it builds the header straight from
 * session data; otherwise it shows a loading animation and runs a UserSearchTask, whose success
 * result builds the header. setupView makes the header, attaches it to a ListFeedFragment, and
 * starts the follow and fan list requests, whose results fill up to six avatar slots each. Every
 * provider result comes back through onBusinessSuccess or onBusinessFail, which dispatch on the
 * provider class and, for most branches, on whether this activity made the request.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.ImagePoolBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.TuituiUserInfo;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.editaccount.EditAccountProvider;
import com.taobao.etaoshopping.business.follow.FollowTuiProvider;
import com.taobao.etaoshopping.business.follow.FollowTuiResult;
import com.taobao.etaoshopping.fans.FanDataObject;
import com.taobao.etaoshopping.fans.FansListProvider;
import com.taobao.etaoshopping.fragment.ListFeedFragment;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.recommend.RecommendFollowProvider;
import com.taobao.etaoshopping.recommend.RecommendFollowItem;
import com.taobao.etaoshopping.search.user.SearchUserItem;
import com.taobao.etaoshopping.search.user.UserSearchTask;

import java.util.ArrayList;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read in onCreate: it becomes the title and decides whether this is the viewer's own page.
	 */
	public static final String PARAM_TUIUSERNICK = "tuiUserNick";
	/** the extras of the older screens (ListTalentActivity, the followed talents) */
	public static final String PARAM_TUIUSERID = "tuiUserId";
	public static final String PARAM_TYPE = "type";
	public static final String VALUE_TYPE_NORMAL = "1";
	public static final String VALUE_TYPE_TALENT = "2";

	private RecommendFollowProvider mListFollowBusiness;
	private FansListProvider mListFansTuiBusiness;
	private ETaoTitleView mTitleView;
	private ToggleButton mFollowToggleButton;
	private ImagePoolBinder mImageBinder;
	private String mUserId;
	private boolean mIsSelf;
	private boolean mNeedRefresh;

	private ImageView mHeadIcon;
	private TextView mDesc;
	private TextView mFollowCount;
	private View mFollowEmpty;
	private View mFollowHeads;
	private TextView mFansCount;
	private View mFansEmpty;
	private View mFansHeads;
	private ArrayList<ImageView> mFollows;
	private ArrayList<ImageView> mFans;

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 16;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsSelf = false;
		mNeedRefresh = false;
		setContentView(R.layout.activity_userdetail);
		// Registering here is what routes provider results to onBusinessSuccess and
		// onBusinessFail.
		DataService.getInstance().addListener(this);

		String tuiUserNick = getIntent().getStringExtra(PARAM_TUIUSERNICK);

		mTitleView = (ETaoTitleView) findViewById(R.id.title_view);
		mTitleView.setTitle(tuiUserNick);

		// When the nicks match, no network lookup is needed, because the session already holds
		// every field the header shows.
		if (AccountManager.getInstance().getSessionInfo().tuiUserNick
				.equals(tuiUserNick)) {
			// 如果是跟自己相关
			mIsSelf = true;

			TuituiUserInfo d1 = AccountManager.getInstance().getSessionInfo();
			SearchUserItem data = new SearchUserItem();
			data.description = d1.description;
			data.fansCount = d1.fansCount;
			data.followsCount = d1.followsCount;
			data.headPic = d1.headPic;
			data.tuiUserId = d1.tuiUserId;
			data.tuiUserNick = d1.tuiUserNick;
			data.type = d1.type;
			// On the own-page path setupView hides the follow toggle and never reads followStatus.
			data.followStatus = "0";

			setupView(data, true);
		} else {
			// The result arrives in onBusinessSuccess, which calls setupView with isSelf false, or
			// in onBusinessFail, which shows an error.
			showLoadingAnimation();
			Parameter p = new Parameter();
			p.putParam("tui_user_nick", tuiUserNick);
			p.putParam("viewer_id",
					AccountManager.getInstance().getSessionInfo().tuiUserId);

			getBusinessProvider(UserSearchTask.class).execute(p);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (mImageBinder != null) {
			mImageBinder.resume();
		}

		// Set only on one's own page after a follow change. The follow panel is rebuilt from the
		// session's updated count, and the avatar list is fetched again.
		if (mNeedRefresh) {
			int followsCount = AccountManager.getInstance().getSessionInfo().followsCount;
			bindFollowPanel(followsCount);
			// refresh
			Parameter p = new Parameter();
			p.putParam("tuiUserId", mUserId);
			// setupView creates this provider only when the initial follow count was above zero,
			// so it may still be null here.
			if (mListFollowBusiness == null) {
				mListFollowBusiness = (RecommendFollowProvider) getBusinessProvider(RecommendFollowProvider.class);
			}
			mListFollowBusiness.execute(p);
			mNeedRefresh = false;
		}

	}

	@Override
	protected void onPause() {
		if (mImageBinder != null) {
			mImageBinder.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mImageBinder != null) {
			mImageBinder.destroy();
		}
		if (mFollows != null) {
			mFollows.clear();
		}
		if (mFans != null) {
			mFans.clear();
		}
		super.onDestroy();
	}

	/**
	 * Must run once, before any follow, fan or edit result is handled, because it creates the
	 * binder, the header views and mUserId that those handlers use.
	 */
	private void setupView(SearchUserItem data, boolean isSelf) {

		// Created only here, so until setupView runs the lifecycle methods see null and skip the
		// binder.
		mImageBinder = new ImagePoolBinder(R.anim.fade_in, "user_imageBinder",
				getApplication(), 1, 2);

		View view = this.getLayoutInflater().inflate(
				R.layout.activity_userdetail_headview, null);

		if (isSelf) {
			view.findViewById(R.id.edit).setOnClickListener(this);
			view.findViewById(R.id.follow_or_cancel).setVisibility(View.GONE);
		} else {
			mFollowToggleButton = (ToggleButton) view
					.findViewById(R.id.follow_or_cancel);
			// A followStatus of "1" means the viewer already follows this user, so the toggle
			// starts checked.
			mFollowToggleButton.setChecked("1".equals(data.followStatus));
			mFollowToggleButton.setOnClickListener(this);

			view.findViewById(R.id.edit).setVisibility(View.GONE);
		}

		// Used later as the follow target, the key for matching FollowTuiResult.followIds, the
		// refresh parameter and the navigation argument.
		mUserId = data.tuiUserId;

		mHeadIcon = (ImageView) view.findViewById(R.id.head_icon);
		mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(data.headPic,
				ImageUrlStrategy.imageSizeSmall, true), mHeadIcon);

		mDesc = (TextView) view.findViewById(R.id.description);
		mDesc.setText(data.description);

		mFollowCount = (TextView) view.findViewById(R.id.followsCount);
		mFollowEmpty = view.findViewById(R.id.follow_empty);
		mFollowHeads = view.findViewById(R.id.follow_heads);
		mFansCount = (TextView) view.findViewById(R.id.fansCount);
		mFansEmpty = view.findViewById(R.id.fans_empty);
		mFansHeads = view.findViewById(R.id.fans_heads);

		View followpart = view.findViewById(R.id.follow_part);
		followpart.setOnClickListener(this);
		View fanspart = view.findViewById(R.id.fans_part);
		fanspart.setOnClickListener(this);

		// Six fixed slots; showFollows and showFans cap their loops at six so that get(i) stays in
		// range.
		mFollows = new ArrayList<ImageView>();
		mFollows.add((ImageView) view.findViewById(R.id.follower_1));
		mFollows.add((ImageView) view.findViewById(R.id.follower_2));
		mFollows.add((ImageView) view.findViewById(R.id.follower_3));
		mFollows.add((ImageView) view.findViewById(R.id.follower_4));
		mFollows.add((ImageView) view.findViewById(R.id.follower_5));
		mFollows.add((ImageView) view.findViewById(R.id.follower_6));

		mFans = new ArrayList<ImageView>();
		mFans.add((ImageView) view.findViewById(R.id.fans_1));
		mFans.add((ImageView) view.findViewById(R.id.fans_2));
		mFans.add((ImageView) view.findViewById(R.id.fans_3));
		mFans.add((ImageView) view.findViewById(R.id.fans_4));
		mFans.add((ImageView) view.findViewById(R.id.fans_5));
		mFans.add((ImageView) view.findViewById(R.id.fans_6));

		ListFeedFragment fragment = new ListFeedFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("pullrefresh", false);
		bundle.putString("tuiUserId", data.tuiUserId);
		bundle.putBoolean("checkcache", false);
		bundle.putString("listFeedType", "user");
		fragment.setArguments(bundle);
		// The header becomes the list's head view, so it scrolls together with the user's feed.
		fragment.setListRichViewHeadView(view);
		fragment.setEmptyDrawable(TaoApplication.resources
				.getDrawable(R.drawable.icon_empty));
		fragment.setEmptyString(getString(R.string.no_feed_user));
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_parent, fragment, "listfeed").commit();

		bindFollowPanel(data.followsCount);
		// With zero follows nothing is requested; bindFollowPanel has already shown the empty view
		// instead of the avatar row.
		if (data.followsCount > 0) {
			Parameter p = new Parameter();
			p.putParam("tuiUserId", data.tuiUserId);
			mListFollowBusiness = (RecommendFollowProvider) getBusinessProvider(RecommendFollowProvider.class);
			mListFollowBusiness.execute(p);
		}

		bindFansPanel(data.fansCount);
		if (data.fansCount > 0) {
			Parameter p = new Parameter();
			p.putParam("tuiUserId", data.tuiUserId);
			mListFansTuiBusiness = (FansListProvider) getBusinessProvider(FansListProvider.class);
			mListFansTuiBusiness.execute(p);
		}
	}

	@Override
	public void onBusinessSuccess(
			Class<? extends BusinessProvider> className,
			ResultDataObject data, Object caller) {
		// DataService delivers results to every listener, so this == caller ignores lookups
		// started by other screens.
		if (className.equals(UserSearchTask.class) && this == caller) {
			hidenLoadingAnimation();
			setupView((SearchUserItem) data, false);

		} else if (className.equals(RecommendFollowProvider.class) && this == caller) {
			showFollows();
		} else if (className.equals(FansListProvider.class) && this == caller) {
			showFans();
		} else if (className.equals(FollowTuiProvider.class)) {
			FollowTuiResult tmp = (FollowTuiResult) data;
			if (mFollowToggleButton != null && mUserId != null
					&& mUserId.equals(tmp.followIds)) {
				mFollowToggleButton.setChecked("1".equals(tmp.actionType));
				// Re-enables the toggle that onClick disabled while its request was pending.
				mFollowToggleButton.setClickable(true);
			}

			// Only this activity's own requests change the session count. For example, a count of
			// 5 becomes 6 after actionType "1" and 4 after any other value.
			if (this == caller) {
				TuituiUserInfo tuiData = AccountManager.getInstance()
						.getSessionInfo();

				int followsCount = tuiData.followsCount;
				if ("1".equals(tmp.actionType)) {
					followsCount++;
				} else {
					followsCount--;
				}
				tuiData.followsCount = followsCount;
			}
			// A change on one's own page makes the shown follow count and avatars stale, so
			// onResume reloads them.
			if (mIsSelf) {
				mNeedRefresh = true;
			}
		} else if (className.equals(EditAccountProvider.class) && mIsSelf ) {
			TuituiUserInfo d1 = AccountManager.getInstance().getSessionInfo();
			mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(d1.headPic,
					ImageUrlStrategy.imageSizeSmall, true), mHeadIcon);
			mDesc.setText(d1.description);
			mTitleView.setTitle(d1.tuiUserNick);
		}
	}

	@Override
	public void onBusinessFail(
			Class<? extends BusinessProvider> className,
			ResultDataObject data, Object caller) {
		if (className.equals(UserSearchTask.class) && this == caller) {
			hidenLoadingAnimation();
			super.loadDataError("该用户不存在!");
			
		} else if (className.equals(FollowTuiProvider.class) && this == caller) {
			// Reverts the toggle: a failed follow ("1") leaves it unchecked, and a failed unfollow
			// ("2") leaves it checked.
			FollowTuiResult tmp = (FollowTuiResult) data;
			if (mUserId.equals(tmp.followIds)) {
				mFollowToggleButton.setChecked("2".equals(tmp.actionType));
				mFollowToggleButton.setClickable(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.follow_or_cancel:
			Parameter p = new Parameter();
			p.putParam("followIds", mUserId);
			p.putParam("tuiUserId",
					AccountManager.getInstance().getSessionInfo().tuiUserId);
			p.putParam("origin", "3");

			// The button has already flipped when this runs, so checked means the user now wants
			// to follow ("1"), and unchecked means unfollow ("2").
			if (mFollowToggleButton.isChecked()) {
				p.putParam("actionType", "1");
			} else {
				p.putParam("actionType", "2");
			}

			// Stays unclickable until a success or failure result re-enables it, so only one
			// request is pending at a time.
			mFollowToggleButton.setClickable(false);
			getBusinessProvider(FollowTuiProvider.class).execute(p);
			break;
		case R.id.edit:
			PanelManager.getInstance().switchPanel2(18, (Bundle) null);
			break;
		case R.id.follow_part:
			// Tab 0 opens the follows list and tab 1 opens the fans list.
			switch2FollowFansActivity(mUserId, 0);
			break;
		case R.id.fans_part:
			switch2FollowFansActivity(mUserId, 1);
			break;
		default:
			break;
		}

	}

	private void showFollows() {

		// Capped to the six avatar slots. With 9 items, only indexes 0 to 5 are bound.
		int count = mListFollowBusiness.getCount();
		if (6 < count) {
			count = 6;
		}

		for (int i = 0; i < count; i++) {
			mImageBinder.bindImage(
					ImageUrlUtil.buildImageUrl(
							((RecommendFollowItem) mListFollowBusiness.getItem(i)).headPic,
							ImageUrlStrategy.imageSizeSmall, true),
					mFollows.get(i));
		}
	}

	private void bindFansPanel(int count) {
		// Counts of 10000 and up are shown in units of ten thousand with 万 appended. Integer
		// division drops the remainder, so 25300 shows as "2万".
		if (10000 <= count) {
			mFansCount.setText(String.valueOf(count / 10000) + "万");
		} else {
			mFansCount.setText(String.valueOf(count));
		}

		// Zero or a negative count swaps the avatar row for the empty view.
		if (count > 0) {
			mFansHeads.setVisibility(View.VISIBLE);
			mFansEmpty.setVisibility(View.GONE);
		} else {
			mFansHeads.setVisibility(View.GONE);
			mFansEmpty.setVisibility(View.VISIBLE);
		}
	}

	private void bindFollowPanel(int count) {
		if (10000 <= count) {
			mFollowCount.setText(String.valueOf(count / 10000) + "万");
		} else {
			mFollowCount.setText(String.valueOf(count));
		}

		if (count > 0) {
			mFollowHeads.setVisibility(View.VISIBLE);
			mFollowEmpty.setVisibility(View.GONE);
		} else {
			mFollowHeads.setVisibility(View.GONE);
			mFollowEmpty.setVisibility(View.VISIBLE);
		}
	}

	private void showFans() {

		// Same six-slot cap as showFollows, applied to the fans list.
		int count = mListFansTuiBusiness.getCount();
		if (6 < count) {
			count = 6;
		}

		for (int i = 0; i < count; i++) {
			mImageBinder.bindImage(
					ImageUrlUtil.buildImageUrl(
							((FanDataObject) mListFansTuiBusiness.getItem(i)).headPic,
							ImageUrlStrategy.imageSizeSmall, true),
					mFans.get(i));
		}
	}

	private void switch2FollowFansActivity(String tuiUserID, int tab_value) {
		Bundle bundle = new Bundle();
		bundle.putString("tuiUserId", tuiUserID);
		bundle.putInt("tab", tab_value);
		PanelManager.getInstance().switchPanel2(24, bundle);
	}

}
