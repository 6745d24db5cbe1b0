/*
 * Shows the list of shops the user follows. onCreateView inflates the layout and finds the list
 * view; onActivityCreated then reads the arguments, wires a CollectedPoiProvider's data logic to a
 * ShopListAdapter and the list, and starts loading with the tuiUserId parameter. Clicking a row's
 * attention button starts an unfollow task behind a progress dialog, and loadFinish treats that
 * dialog being non-null as the unfollow's completion, clearing caches and reloading. Tapping a row
 * opens the shop detail panel for its poiId.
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
import android.taobao.util.TaoLog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.ShopDetailActivity;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.collectedpoi.CollectedItem;
import com.taobao.etaoshopping.collectedpoi.CollectedPoiProvider;
import com.taobao.etaoshopping.listshoptalent.ui.ShopListAdapter;

import org.garnevio.android.utils.StringUtils2;

import unnamed.AttentionTask;
import unnamed.DataCache;

/**
 * 店铺列表
 */
public class ListShopFragment extends Fragment implements StateListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Set through setActivity by the owner; ProgressDialog.show in onClick needs it, so it must be
	 * set before any attention click.
	 */
	private Activity				activity;
	private FrameLayout				content;
	private ListRichView			shoplistview;
	private CollectedPoiProvider		business					= null;
	private ListDataLogic			dataLogic					= null;
	private ShopListAdapter			adapter						= null;

	private String					tuiUserId;
	private String					poiId;
	private String					headPic;
	private String					type;
	/**
	 * Non-null only between an attention click and the next loadFinish; this is how loadFinish
	 * tells the two kinds of completion apart.
	 */
	private ProgressDialog			progress					= null;
	private String					tuiUserNick;
	public static final String		PARAM_TUI_USER_ID			= "tuiUserId";
	public static final String		PARAM_POI_ID				= "poiId";
	public static final String		PARAM_HEADPIC				= "headPic";
	public static final String		PARAM_TYPE					= "type";

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments nothing is wired or loaded and business stays null, which the null
		// checks in the lifecycle methods and loadFinish allow for.
		if (getArguments() != null) {
			tuiUserId = getArguments().getString(PARAM_TUI_USER_ID);
			poiId = getArguments().getString(PARAM_POI_ID);
			headPic = getArguments().getString(PARAM_HEADPIC);
			type = getArguments().getString(PARAM_TYPE);
			if (!StringUtils2.isEmpty(poiId)) {
				// Semicolon-separated ids become comma-separated, so "a;b" becomes "a,b".
				poiId = poiId.replace(";", ",");
			}
			if (!StringUtils2.isEmpty(tuiUserId)) {
				tuiUserId = tuiUserId.replace(";", ",");
			}
			business = new CollectedPoiProvider();
			adapter = new ShopListAdapter(TaoApplication.context, R.layout.shopattentionitem);
			adapter.setOnClickListener(this);
			dataLogic = business.getDataLogic();
			dataLogic.setAdapter(adapter);
			// shoplistview was set in onCreateView, which the fragment lifecycle runs before
			// onActivityCreated.
			shoplistview.bindDataLogic(dataLogic, this);
			shoplistview.enablePageIndexTip(false);
			shoplistview.setOnItemClickListener(this);
			final Parameter paramMap = new Parameter();
			paramMap.putParam(PARAM_TUI_USER_ID, tuiUserId);
			business.execute(paramMap);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.attention:
				progress = ProgressDialog.show(activity, "", "取消关注中...", true, true);
				// The button's tag must hold the row's CollectedItem; its tuiUserId is the id
				// being unfollowed, sent alongside the session's own tuiUserId.
				final CollectedItem mItem = (CollectedItem) view.getTag();
				final AttentionTask task = new AttentionTask(TaoApplication.context, this, "2", AccountManager.getInstance().getSessionInfo().tuiUserId,
						null, mItem.tuiUserId, "3");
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
		content = (FrameLayout) inflater.inflate(R.layout.fragment_listshop, null);
		shoplistview = (ListRichView) content.findViewById(R.id.shoplistview);
		content.setOnTouchListener(this);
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
		// Rows with a negative id are ignored; without a network, only an error toast is shown and
		// no panel opens.
		if (id >= 0) {
			boolean available = false;
			available = NetWork.isNetworkAvailable(TaoApplication.context);
			if (!available) {
				ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
				return;
			}

			final CollectedItem mItem = (CollectedItem) business.getItem(position);

			final Bundle extras = new Bundle();
			extras.putString(ShopDetailActivity.PARAM_POI, mItem.poiId);
			extras.putBoolean(ShopDetailActivity.PARAM_SHOWFEED, true);
			// open the shop detail page
			PanelManager.getInstance().switchPanel2(2, extras);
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

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Logs the touch coordinates and returns false, so the touch is not consumed and still
		// reaches other handlers.
		TaoLog.Loge("Etao", String.valueOf(event.getX()));
		TaoLog.Loge("Etao", String.valueOf(event.getY()));
		return false;
	}

	public void setActivity(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void startReceive() {
		// Shows a loading tip in the list while data is being received.
		shoplistview.setDefaultTip("店铺加载中...");
	}

	@Override
	public void loadFinish() {
		if (progress != null) {
			// an unfollow just finished: invalidate cached data and reload the list
			LocationState.dataLoaded = true;
			DataCache.getInstance().clear();
			progress.dismiss();
			// Clearing progress before execute makes the reload's own loadFinish fall through to
			// the tip branch instead of reloading again.
			progress = null;
			final Parameter paramMap = new Parameter();
			paramMap.putParam(PARAM_TUI_USER_ID, tuiUserId);
			// The reload repeats the request made in onActivityCreated with the same tuiUserId.
			business.execute(paramMap);
		}
		else if (business != null) {

			// An empty result shows an invitation to follow shops; otherwise the tip marks the end
			// of the list.
			if (business.getCount() == 0) {

				shoplistview.setDefaultTip("亲，您没有关注店铺，快去关注吧");
			}
			else {
				shoplistview.setDefaultTip("没有更多关注的店铺了");
			}
		}
	}

	@Override
	public void error(final String status, final String message) {

	}

	@Override
	public void dataReceived() {
	}

	@Override
	public void needUpdateSelection(final int left, final int top, final int right) {
	}

}
