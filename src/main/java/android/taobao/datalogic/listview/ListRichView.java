/*
 * A ListView that shows pages of data from a bound ListDataLogic and mirrors that object's load
 * state in two footer views. One footer is a loading row and the other is a tip row for empty or
 * failed loads. The view registers itself as its own scroll listener. Scroll events pause or
 * resume image loading, refresh a floating page-number label, and call nextPage or prePage at the
 * list edges, then pass the event on to any outside listener. The page label is never added as a
 * child: onMeasure, onLayout and dispatchDraw handle it by hand. An optional DownRefreshControler
 * receives touch events and Scroller ticks for pull-down refresh.
 */
package android.taobao.datalogic.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.StateListener;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

public class ListRichView extends ListView implements StateListener,
		DownRefreshControler.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * Set only inside createLoadingTipView, and every loading-tip setter checks it, so an override
	 * that never calls the base method turns those setters into no-ops.
	 */
	private boolean loadingTipCreated = false;

	protected View myTip;
	
	protected View loadingTip;

	protected ProgressBar loadingProgress;

	protected ImageView myImageTip;

	protected TextView loadingTextView;

	protected TextView myTextTip;
	
	private ListDataLogic dataLogic;

	private OnScrollListener scrollListener;
	/**
	 * Last visible position used for the latest page-label update; -1 makes the first scroll
	 * callback update it.
	 */
	private int lastVisibleItemIndex = -1;

	/**
	 * Latest state from onScrollStateChanged; its default of 0 equals SCROLL_STATE_IDLE.
	 */
	private int mScrollState;

	private boolean isScrollToEdge = false;

	private boolean isShowPageTip = true;

	private boolean isLoadingTipOpen = true;

	private boolean isAutoLoad = true;

	private PageTip pageTip;

	private DownRefreshControler.OnRefreshListener onRefreshListener;
	/**
	 * Set by pauseImageDl; while true, reaching the idle state does not resume image loading.
	 */
	private boolean isImageDlPaused = false;
	/**
	 * Set by onRefresh and cleared by the next dataReceived, which then resets the pull-down
	 * header.
	 */
	private boolean isOnRefresh = false;
	/**
	 * Text for the tip footer when a load returns no items; null until setEmptyStr is called.
	 */
	private String myTextTipStr;
	private Scroller mScroller;
	
	private DownRefreshControler mDownRefreshControler;

	
	/**
	 * Stores the listener rather than replacing this view, because init registered this view with
	 * super.setOnScrollListener; both scroll callbacks forward here after their own work.
	 */
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public ListRichView(Context context) {
		super(context);
		init();
	}

	public ListRichView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListRichView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor, so footers are in place before bindDataLogic calls setAdapter,
	 * which older ListView versions require; the tip footer is added as selectable and the loading
	 * footer is not.
	 */
	private void init() {
		super.setOnScrollListener(this);
		myTip = createMyTipView();
		if (myTip != null) {
			addFooterView(myTip, null, true);
		}
		loadingTip = createLoadingTipView();
		if (loadingTip != null) {
			addFooterView(loadingTip, null, false);
		}
		pageTip = new PageTip(getContext(), this);
	}

	/**
	 * Must run before any state callback arrives, since dataReceived reads dataLogic without a
	 * null check; calling it again swaps in the new logic's adapter.
	 */
	public void bindDataLogic(ListDataLogic dataLogic) {
		this.dataLogic = dataLogic;
		this.dataLogic.setStateListener(this);
		setAdapter(dataLogic.getAdapter());
	}

	public ListDataLogic getDataLogic() {
		return this.dataLogic;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so resumeImageDl and dispatchDraw can tell whether the list is idle.
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			// An explicit pauseImageDl outranks the idle state, so loading stays paused.
			if (dataLogic != null && !isImageDlPaused) {
				dataLogic.resumeImageLoading();
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (dataLogic != null) {
				dataLogic.pauseImageLoading();
			}
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private boolean isScrollToEdge(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		return false;
	}

	/**
	 * dispatchDraw draws the page label only while this is false, so it is visible only during a
	 * touch scroll or fling.
	 */
	private boolean neesShowPageTipTemporary() {
		return mScrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| isScrollToEdge;
	}

	/**
	 * Hook for subclasses to map the raw first position before the page label uses it; by default
	 * it returns the position unchanged.
	 */
	protected int getFirstVisiblePosition(int rawFirsetVisibleItem) {
		return rawFirsetVisibleItem;
	}

	protected int getLastVisiblePosition(int lastVisibleItemIndex) {
		return lastVisibleItemIndex;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 更新头部更新位置
		if (mDownRefreshControler != null) {
			mDownRefreshControler.setFirstVisibleItem(firstVisibleItem);
		}

		if (dataLogic == null) {
			return;
		}
		
		// The no-argument getLastVisiblePosition is ListView's own, and the one-argument overload
		// is the hook. Example: offset 40, last visible 9, first visible 3, page size 20, total 95
		// gives updateText(49, 20, 95, 43), which shows "3/5".
		if (pageTip != null && isShowPageTip
				&& lastVisibleItemIndex != getLastVisiblePosition()) {
			lastVisibleItemIndex = getLastVisiblePosition();
			pageTip.updateText(
					getLastVisiblePosition(lastVisibleItemIndex)
							+ dataLogic.getOffset(), dataLogic.getPageSize(),
					dataLogic.getTotalCount(), getFirstVisiblePosition(firstVisibleItem) + dataLogic.getOffset());
		} 
		
		if (isScrollToEdge(firstVisibleItem, visibleItemCount, totalItemCount)) {
			TaoLog.logd("Taobao", "setImgDlWin");
			if (dataLogic != null && !isImageDlPaused) {
				dataLogic.resumeImageLoading();
			}
		}

		// ListView counts the footers in totalItemCount. Example: 20 rows plus 2 footers gives 22,
		// and first 15 with 7 visible reaches 22, so nextPage runs. Because of the else, the
		// bottom check wins when both edges are visible. Both calls may repeat on every scroll
		// callback.
		if (isAutoLoad) {
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

				if (dataLogic != null) {
					dataLogic.nextPage();
				}

			} else if (firstVisibleItem <= 0) {
				if (dataLogic != null) {
					dataLogic.prePage();
				}
			}
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * Builds a horizontal row: a spinner hidden until setLoadingTipDrawable, then grey 14-unit
	 * text. The row starts GONE and startReceive shows it. An override that returns null means no
	 * loading footer is added.
	 */
	protected View createLoadingTipView() {
		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		line.setLayoutParams(params);
		line.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		line.setBackgroundColor(Color.TRANSPARENT);

		loadingProgress = new ProgressBar(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 15, 0);
		loadingProgress.setLayoutParams(lp);
		loadingProgress.setIndeterminate(true);
		loadingProgress.setVisibility(View.GONE);
		line.addView(loadingProgress);

		loadingTextView = new TextView(getContext());
		loadingTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		loadingTextView.setTextColor(0xFF9D9D9D);
		loadingTextView.setBackgroundColor(Color.TRANSPARENT);
		loadingTextView.setTextSize(14);
		loadingTextView.setText("努力加载中...");
		line.addView(loadingTextView);
		line.setVisibility(View.GONE);
		loadingTipCreated = true;
		return line;
	}

	/**
	 * Builds a vertical column with the empty-state image above 16sp grey text. It starts GONE and
	 * is shown by error or by an empty dataReceived.
	 */
	protected View createMyTipView() {
		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		line.setLayoutParams(params);
		line.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		line.setBackgroundColor(Color.TRANSPARENT);

		myImageTip = new ImageView(getContext());
		myImageTip.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		line.addView(myImageTip);

		myTextTip = new TextView(getContext());
		myTextTip.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		myTextTip.setTextColor(0xFF888888);
		myTextTip.setBackgroundColor(Color.TRANSPARENT);
		myTextTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		line.addView(myTextTip);

		line.setVisibility(View.GONE);
		return line;
	}

	/**
	 * This pause lasts until resumeImageDl, even across idle transitions.
	 */
	public void pauseImageDl() {
		isImageDlPaused = true;
		if (dataLogic != null) {
			dataLogic.pauseImageLoading();
		}
	}

	/**
	 * Resumes at once only when idle; otherwise the next switch to idle resumes through
	 * onScrollStateChanged.
	 */
	public void resumeImageDl() {
		isImageDlPaused = false;
		if (dataLogic != null
				&& mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			dataLogic.resumeImageLoading();
		}
	}

	/**
	 * Has no effect after enableLoadingTip(false), because isLoadingTipOpen is then false.
	 */
	public void setLoadingTipColor(int color) {
		if (loadingTipCreated && isLoadingTipOpen && loadingTextView != null)
			loadingTextView.setTextColor(color);
	}

	public void setLoadingTipBackGroundResource(int resourceId) {
		if (loadingTipCreated && isLoadingTipOpen && loadingTextView != null)
			loadingTextView.setBackgroundResource(resourceId);
	}

	public void setLoadingTipDrawable(Drawable d) {
		if (loadingTipCreated && isLoadingTipOpen && loadingProgress != null) {
			loadingProgress.setIndeterminateDrawable(d);
			loadingProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Disabling removes the footer and drops the reference. A later enable only flips the flag and
	 * does not rebuild the footer.
	 */
	public void enableLoadingTip(boolean enable) {
		if (loadingTipCreated && isLoadingTipOpen != enable) {
			if (!enable && loadingTip != null) {
				removeFooterView(loadingTip);
				loadingTip = null;
			}
			isLoadingTipOpen = enable;
		}
	}

	/**
	 * Removal lasts for the life of the view; passing true does nothing.
	 */
	public void enableMyTip(boolean enable) {
		if (!enable && myTip != null) {
			removeFooterView(myTip);
			myTip = null;
		}
	}

	public void setPageTipBackGroundResource(int resourceId) {
		if (pageTip != null) {
			pageTip.getPageTipView().setBackgroundResource(resourceId);
		}
	}

	/**
	 * Gates both the label text updates in onScroll and the drawing in dispatchDraw.
	 */
	public void enablePageIndexTip(boolean flag) {
		isShowPageTip = flag;
	}

	public void enableAutoLoad(boolean enable) {
		isAutoLoad = enable;
	}

	/**
	 * Shows the loading footer and hides the tip footer together with its image and text.
	 */
	@Override
	public void startReceive() {
		if (loadingTip != null) {
			loadingTip.setVisibility(View.VISIBLE);
		}
		if (myImageTip != null) {
			myImageTip.setVisibility(View.GONE);
		}
		if (myTextTip != null) {
			myTextTip.setVisibility(View.GONE);
		}
		if (myTip != null) {
			myTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadFinish() {
		if (loadingTip != null)
			loadingTip.setVisibility(View.GONE);
	}

	/**
	 * Hides the loading footer and shows the tip footer with the failure text and no image.
	 */
	@Override
	public void error(String errorcode, String errorStr) {
		if (loadingTip != null)
			loadingTip.setVisibility(View.GONE);
		if (myTip != null) {
			myTip.setVisibility(View.VISIBLE);
			if (myTextTip != null) {
				myTextTip.setText("加载失败");
			}
			if (myImageTip != null) {
				myImageTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * First finishes any pending pull-down refresh. When getItemCount is zero or less, it shows
	 * the tip footer with the setEmptyStr text and the setEmptyDrawable image; otherwise it hides
	 * the footer.
	 */
	@Override
	public void dataReceived() {
		if (isOnRefresh) {
			isOnRefresh = false;
			onRefreshComplete();
		}
		if (loadingTip != null)
			loadingTip.setVisibility(View.GONE);
		if (dataLogic.getItemCount() <= 0) {
			if (myTip != null) {
				myTip.setVisibility(View.VISIBLE);
				if (myTextTip != null) {
					myTextTip.setText(myTextTipStr);
					myTextTip.setVisibility(View.VISIBLE);
				}
				if (myImageTip != null) {
					myImageTip.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (myImageTip != null) {
				myImageTip.setVisibility(View.GONE);
			}
			if (myTextTip != null) {
				myTextTip.setVisibility(View.GONE);
			}
			if (myTip != null) {
				myTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * size is the number of rows on screen. Example: first 10, last 17 gives size 8. With
	 * operation 0 and suggestion 40, setSelection(33) puts item 40 in the bottom row. Any other
	 * operation puts the suggested item at the top.
	 */
	@Override
	public void needUpdateSelection(int selectionOffset, int operation,
			int suggestSelection) {
		TaoLog.logd("OnStateListener", "selection:" + suggestSelection);
		int size = getLastVisiblePosition() - getFirstVisiblePosition() + 1;
		if (operation == 0) {
			setSelection(suggestSelection - size + 1);
		} else {
			setSelection(suggestSelection);
		}
	}

	/**
	 * The label is drawn after the children so it overlays the rows.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isShowPageTip && !neesShowPageTipTemporary()) {
			this.drawChild(canvas, pageTip.getPageTipView(),
					this.getDrawingTime());
		}
	}

	/**
	 * The label has no parent, so it is measured here with the list's own specs to get the size
	 * onLayout needs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (pageTip != null)
			this.measureChild(pageTip.getPageTipView(), widthMeasureSpec,
					heightMeasureSpec);
	}

	/**
	 * Pins the label to the bottom-right corner, inset by the margins. Example: width 480, label
	 * width 80 and horizontal margin 50 give left 350 and right 430.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (pageTip != null)
			pageTip.getPageTipView().layout(
					getWidth()
							- pageTip.getPageTipView().getMeasuredWidth()
							- pageTip.getHorizontalMargin(),
					getHeight()
							- pageTip.getPageTipView().getMeasuredHeight()
							- pageTip.getVerticalMargin(),
					getWidth() - pageTip.getHorizontalMargin(),
					getHeight() - pageTip.getVerticalMargin());
	}
	
	/**
	 * The refresh controller sees every event first. Any exception from ListView's handling is
	 * caught, and the event is then reported as unhandled (false).
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mDownRefreshControler != null) {
			mDownRefreshControler.onTouchEvent(event);
		}
		boolean flag = (boolean) false;
		try{
			flag = super.onTouchEvent(event);
		}catch(Exception e){
		}
		return flag;
	}
	
	/**
	 * The decelerating Scroller is shared with the controller and advanced in computeScroll.
	 * Removing the controller also clears its refresh listener.
	 */
	public void enableDownRefresh(boolean flag, Drawable pullToRefreshDrawable, ProgressBar loadingBar, Drawable refreshingDrawable) {
		if (flag && mDownRefreshControler == null) {
			mScroller = new Scroller(getContext(), new DecelerateInterpolator());
			mDownRefreshControler = new DownRefreshControler(this, mScroller, pullToRefreshDrawable, loadingBar, refreshingDrawable);
		} else if (mDownRefreshControler != null) {
			mDownRefreshControler.clearRefreshListener();
			mDownRefreshControler = null;
		}
	}

	public void setIsRefreshing() {
		if (mDownRefreshControler != null)
			mDownRefreshControler.beginRefresh();
	}

	/**
	 * The controller gets this view, not the caller's listener, so onRefresh can mark the refresh
	 * as pending. It only reaches a controller that enableDownRefresh has already created.
	 */
	public void setonRefreshListener(DownRefreshControler.OnRefreshListener refreshListener) {
		onRefreshListener = refreshListener;
		if (mDownRefreshControler != null) {
			mDownRefreshControler.setOnRefreshListener(this);
		}
	}

	public void onRefreshComplete() {
		if (mDownRefreshControler != null)
			mDownRefreshControler.resetState();
	}

	/**
	 * While the Scroller is running, passes the current Y with true and asks for another frame;
	 * once it stops, passes the final Y with false.
	 */
	@Override
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {
			if (mDownRefreshControler != null)
				mDownRefreshControler.onScroll(mScroller.getCurrY(), true);
			postInvalidate();
		} else if (mDownRefreshControler != null) {
			mDownRefreshControler.onScroll(mScroller.getCurrY(), false);
		}
		super.computeScroll();
	}

	/**
	 * Applied at the next dataReceived that finds no items.
	 */
	public void setEmptyStr(String str) {
		myTextTipStr = str;
	}
	
	public void setEmptyDrawable(Drawable drawable) {
		if (myImageTip != null) {
			myImageTip.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Marks a refresh as pending so the next dataReceived calls onRefreshComplete, then forwards
	 * to the caller's listener.
	 */
	@Override
	public void onRefresh() {
		isOnRefresh = true;
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}
}
