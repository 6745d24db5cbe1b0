/*
 * Shows the users the user follows, fetched by a RecommendFollowProvider and displayed through a
 * TalentListAdapter. onActivityCreated wires provider, adapter and list, using the view from
 * onCreateView, and requests data for the given tuiUserId. The attention button on a row starts an
 * unfollow task behind a progress dialog, and loadFinish treats that dialog being non-null as the
 * task's completion, clearing caches and reloading. Tapping a row opens the user detail panel by
 * nickname.
 */
package com.taobao.etaoshopping.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.dataservice.DataService;
import android.taobao.listview.ListRichView;
import android.taobao.util.NetWork;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.recommend.RecommendFollowItem;
import com.taobao.etaoshopping.recommend.RecommendFollowProvider;
import com.taobao.etaoshopping.UserDetailActivity;
import com.taobao.etaoshopping.listshoptalent.ui.TalentListAdapter;

import org.garnevio.android.utils.StringUtils2;

import unnamed.AttentionTask;
import unnamed.DataCache;

/**
 * 达人列表
 */
public class ListTalentFragment extends Fragment implements StateListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity				activity;
	private FrameLayout				content;
	private ListRichView			talentlistview;
	private RecommendFollowProvider	business				= null;
	private ListDataLogic			dataLogic				= null;
	private TalentListAdapter		adapter					= null;
	private String					tuiUserId;
	/**
	 * Non-null only between an attention click and the next loadFinish; the activity set through
	 * setActivity must exist before that click for the dialog to show.
	 */
	private ProgressDialog			progress				= null;
	private ImageView				talentattentionitem_photo;
	public static final String		PARAM_TUI_USER_ID		= "tuiUserId";

	@Override
	public void dataReceived() {

	}

	@Override
	public void error(final String status, final String message) {
		// Any load failure replaces the list tip with a failure message; the status and message
		// passed in are not shown.
		talentlistview.setDefaultTip("关注的达人加载失败");
	}

	@Override
	public void loadFinish() {
		// Only onClick sets progress, so this branch runs once per unfollow. The dialog is cleared
		// before the reload, so the reload's own loadFinish takes the tip branch.
		if (progress != null) {
			// an unfollow just finished: invalidate cached data and reload the list
			LocationState.dataLoaded = true;
			DataCache.getInstance().clear();
			progress.dismiss();
			progress = null;
			final Parameter paramMap = new Parameter();
			paramMap.putParam(PARAM_TUI_USER_ID, tuiUserId);
			business.execute(paramMap);
		}
		else if (business != null) {

			// An empty result shows an invitation to follow users; otherwise the tip marks the end
			// of the list.
			if (business.getCount() == 0) {

				talentlistview.setDefaultTip("亲，您没有关注达人，快去关注吧");
			}
			else {
				talentlistview.setDefaultTip("没有更多关注的达人了");
			}
		}
	}

	@Override
	public void needUpdateSelection(final int lastPosition, final int visibleCount, final int totalCount) {

	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Bundle extras = getArguments();
		// Without arguments nothing is created, so business stays null and the null checks
		// elsewhere skip their work.
		if (extras != null) {
			tuiUserId = getArguments().getString(PARAM_TUI_USER_ID);
			// Unlike the shop list, the provider comes from DataService.createProvider, which is
			// given this fragment along with the provider class.
			business = (RecommendFollowProvider) DataService.getInstance().createProvider(RecommendFollowProvider.class, this);
			adapter = new TalentListAdapter(TaoApplication.context, R.layout.talentattentionitem);
			adapter.setOnClickListener(this);
			dataLogic = business.getDataLogic();
			dataLogic.setAdapter(adapter);
			talentlistview.bindDataLogic(dataLogic, this);
			talentlistview.enablePageIndexTip(false);
			final Parameter paramMap = new Parameter();
			paramMap.putParam(PARAM_TUI_USER_ID, tuiUserId);
			business.execute(paramMap);
			// The item click listener is attached after the request starts; it reads business only
			// when a row is tapped.
			talentlistview.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.attention:
				progress = ProgressDialog.show(activity, "", "取消关注中...", true, true);
				final RecommendFollowItem mItem = (RecommendFollowItem) view.getTag();
				// The button's tag must hold the row's RecommendFollowItem; its userId is the id
				// being unfollowed, sent with the session's own tuiUserId.
				final AttentionTask task = new AttentionTask(TaoApplication.context, this, "2", AccountManager.getInstance().getSessionInfo().tuiUserId,
						null, mItem.userId, "3");
				task.execute();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		content = (FrameLayout) inflater.inflate(R.layout.fragment_listtalent, null);
		talentlistview = (ListRichView) content.findViewById(R.id.talentlistview);
		return content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (business != null) {
			business.reset();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long id) {
		if (id >= 0) {
			boolean available = false;
			available = NetWork.isNetworkAvailable(TaoApplication.context);
			// Without a network, only an error toast is shown and no panel opens.
			if (!available) {
				ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
			}
			else {
				final RecommendFollowItem mItem = (RecommendFollowItem) business.getItem(position);
				final Bundle extras = new Bundle();
				// The detail panel is addressed by the row's nickname, and the type argument is
				// set to the talent value.
				extras.putString(UserDetailActivity.PARAM_TUIUSERNICK, mItem.nick);
				extras.putString(UserDetailActivity.PARAM_TYPE, UserDetailActivity.VALUE_TYPE_TALENT);
				// open the user detail page
				PanelManager.getInstance().switchPanel2(16, extras);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (business != null) {
			business.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (business != null) {
			business.onStart();
		}
	}

	public void setActivity(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void startReceive() {
		// Shows a loading tip in the list while data is being received.
		talentlistview.setDefaultTip("达人加载中...");
	}

}
