/*
 * Base for full-screen panels. On each resume a panel registers itself with PanelManager under
 * getPanelID, and the back key or a rightward fling asks PanelManager to go back rather than
 * finishing the activity. getBusinessProvider caches panel-bound providers by class so that
 * onDestroy can reset all of them. DataService reports a failure to every registered panel, and a
 * static reference to the last failure lets only the first panel turn a failed feed or comment
 * into a notification. The loading spinner and the error or empty text are views added over the
 * content on first use and then shown or hidden.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.etaoshopping.addcomment.AddCommentResult;
import com.taobao.etaoshopping.addcomment.AddCommentTask;
import com.taobao.etaoshopping.draft.DraftManager;
import com.taobao.etaoshopping.notice.AddCommentNotice;
import com.taobao.etaoshopping.notice.MessageNotice;
import com.taobao.etaoshopping.notice.NotificationPoster;
import com.taobao.etaoshopping.notice.PublishFeedNotice;
import com.taobao.etaoshopping.panel.IPanel;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.panel.PanelParams;
import com.taobao.etaoshopping.panel.PanelRegistry;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.publish.PublishFeedProvider;

import java.util.HashMap;

/**
 * 面板页的基类：进入前台时登记到 PanelManager，返回键和向右滑动回到上一个面板，
 * 按类取业务(随页面销毁而复位)，数据加载中和加载失败的提示
 */
public abstract class BaseActivity extends FragmentActivity implements IPanel, BusinessStateListener {

	/**
	 * Kept only for the IPanel getter and setter and never read by this class itself; it starts at
	 * 0.
	 */
	private int panelStatus = 0;
	private PanelParams panelParams = new PanelParams();
	/**
	 * Panel-bound providers, one per class; onDestroy resets every one of them and then clears the
	 * map.
	 */
	private HashMap<Class<? extends BusinessProvider>, BusinessProvider> providers = new HashMap<Class<? extends BusinessProvider>, BusinessProvider>();
	/**
	 * When false, dispatchTouchEvent skips the fling detector, so a rightward swipe is passed on
	 * like any other touch.
	 */
	private boolean fingBackEnable = true;
	private GestureDetector flingDetector;
	private ProgressBar loadingView;
	private TextView errorView;
	private String emptyTip;
	/**
	 * Static, so all panels share it: the last failed result that produced a notification,
	 * compared by reference in onBusinessFail.
	 */
	private static ResultDataObject lastFailure;

	public abstract int getPanelID();

	/** 子类处理按键；返回 true 表示已处理 */
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so this panel gets DataService callbacks only
		// between those two calls.
		DataService.getInstance().addListener(this);
		flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// With a missing start or end event no back is taken.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// A back fling must move right by more than 120 dp and more than twice as far
				// horizontally as vertically; at density 2, dx 300 px with dy 100 px passes, since
				// 300 > 240 and 300 > 200.
				if (dx > 120 * getResources().getDisplayMetrics().density && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
					PanelManager.getInstance().back();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding on every resume, not only on create, registers the panel again whenever it
		// returns to the foreground.
		PanelManager.getInstance().bindPanel(getPanelID(), this);
	}

	@Override
	protected void onDestroy() {
		// Only providers in the map are reset here; providers obtained with bindToPanel false are
		// not in it and are left running.
		PanelManager.getInstance().unbindPanel(getPanelID(), this);
		DataService.getInstance().removeListener(this);
		for (BusinessProvider provider : providers.values()) {
			provider.reset();
		}
		providers.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The subclass gets the key first. Only if it returns false does back go to PanelManager,
		// and other keys fall through to the default handling.
		if (onPanelKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here after PanelManager handles it, so the default back handling
			// never finishes the activity.
			PanelManager.getInstance().back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector returns true only when onFling returns true, so only the event that ends a
		// back fling is withheld from the views.
		if (fingBackEnable && flingDetector != null && flingDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 是否允许向右滑动返回 */
	protected void setFingBackEnable(boolean enable) {
		fingBackEnable = enable;
	}

	public BusinessProvider getBusinessProvider(Class<? extends BusinessProvider> providerClass) {
		return getBusinessProvider(providerClass, true);
	}

	/** bindToPanel 为 false 时业务不随页面销毁而复位：页面关闭后请求仍会完成 */
	public BusinessProvider getBusinessProvider(Class<? extends BusinessProvider> providerClass, boolean bindToPanel) {
		// Unbound requests skip the cache: each call with bindToPanel false creates a new provider
		// that is neither stored nor reset.
		BusinessProvider provider = bindToPanel ? providers.get(providerClass) : null;
		if (provider == null) {
			provider = DataService.getInstance().createProvider(providerClass, this);
			// A null from createProvider is not cached, so the next call tries again.
			if (bindToPanel && provider != null) {
				providers.put(providerClass, provider);
			}
		}
		return provider;
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
	}

	/**
	 * 发送失败的推荐存为草稿，评论也一样，通知栏的提示点开可以重发。
	 * 每个面板都收到失败的消息，只处理一次
	 */
	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
		MessageNotice notice = null;
		// Every panel gets the same result object. After the first panel posts a notice, later
		// panels find it equal to lastFailure and return.
		if (data == lastFailure) {
			return;
		} else if (providerClass == PublishFeedProvider.class) {
			PublishFeedData feed = (PublishFeedData) data;
			// A feed opened from the drafts already has an index of 0 or more and is not saved
			// again; a new feed (-1) is stored as a draft.
			if (feed.draftIndex < 0) {
				DraftManager.getInstance().saveDraft(feed);
			}
			notice = new PublishFeedNotice();
			((PublishFeedNotice) notice).setPublishFeedData(feed);
		} else if (providerClass == AddCommentTask.class) {
			notice = new AddCommentNotice((AddCommentResult) data);
		}
		// A failure from any other provider leaves notice null, so nothing is posted and
		// lastFailure keeps its old value.
		if (notice != null) {
			lastFailure = data;
			new NotificationPoster(this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE), notice, 40).show();
		}
	}

	protected void showLoadingAnimation() {
		// Starting a load hides any earlier error text.
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		// Created once and centered over the content; later calls only make it visible again.
		if (loadingView == null) {
			loadingView = new ProgressBar(this);
			addContentView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hidenLoadingAnimation() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/** 数据加载失败：收起加载提示，显示出错信息 */
	protected void loadDataError(String msg) {
		hidenLoadingAnimation();
		// The error text fills the whole content area. It is created on first use, and later calls
		// reuse it with new text.
		if (errorView == null) {
			errorView = new TextView(this);
			errorView.setGravity(Gravity.CENTER);
			addContentView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		errorView.setText(msg);
		errorView.setVisibility(View.VISIBLE);
	}

	/** 列表为空时显示的提示 */
	protected void setEmptyTip(String tip) {
		emptyTip = tip;
	}

	/** 列表为空时显示提示，不空时收起 */
	protected void onEmptyChanged(boolean isEmpty) {
		if (isEmpty) {
			// An empty list reuses the error view to show the tip, and loadDataError also hides
			// the spinner.
			loadDataError(emptyTip);
		} else if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public PanelParams getPanelContext() {
		return panelParams;
	}

	@Override
	public int getPanelStatus() {
		return panelStatus;
	}

	@Override
	public void setPanelStatus(int status) {
		panelStatus = status;
	}

	@Override
	public int getPanelLevel() {
		// The level is looked up in PanelRegistry by this panel's ID each time and is not stored
		// per instance.
		return PanelRegistry.getPanelLevel(getPanelID());
	}
}
