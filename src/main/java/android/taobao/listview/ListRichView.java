/*
 * A ListView that registers itself as its own scroll listener so it can control a bound
 * ListDataLogic. It pauses the logic's image downloads while the list is touched or flung and
 * resumes them when the list goes idle. During auto-load it asks for the next page when the scroll
 * reaches the end and for the previous page at the top, then forwards every scroll event to any
 * listener given to setOnScrollListener. State callbacks from the data logic pass through the
 * inner OnStateListener to protected on* hooks, which update a footer text tip and a floating
 * page-index tip drawn in the lower-right corner. Optional pull-down refresh hands touches,
 * first-visible changes and Scroller animation to a DownRefreshControler.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.StateListener;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

public class ListRichView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Set only by the default onCreateTipView; every default-tip setter and enableDefaultTip does
     * nothing while this is false, so an override that does not call super disables them.
     */
    private boolean defaultTipCreated = false;
    private View tip;
    private ListDataLogic dataLogic;
    private StateListener listener;

    /**
     * Last visible position at which the page tip was refreshed; -1 forces a refresh on the first
     * onScroll.
     */
    private int lastVisibleItemIndex = -1;
    private boolean isScrollToEdge = false;

    private boolean isShowPageTip = true;
    private boolean isDefaultTipOpen = true;
    private boolean isAutoLoad = true;
    /**
     * While true, going idle does not resume image downloads; only resumeImageDl clears it.
     */
    private boolean isImageDlPaused = false;

    private PageTip pageTip;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so the list counts as idle before any scroll
     * happens.
     */
    private int mScrollState;

    private OnScrollListener scrollListener;
    private DownRefreshControler mDownRefreshControler;
    private Scroller mScroller;
    
    /**
     * Only stores the caller's listener, because the view keeps itself registered with super;
     * events reach this listener after the internal handling.
     */
    @Override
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
     * Runs inside the constructor, so a subclass override of onCreateTipView runs before that
     * subclass's own fields are initialised.
     */
    private void init() {
        super.setOnScrollListener(this);
        tip = onCreateTipView();
        if (tip != null)
            addFooterView(tip);
        pageTip = new PageTip(getContext(), this);
    }

    /**
     * Installs the inner listener on the logic, so the logic reports to the on* hooks, which then
     * pass each event on to the given listener.
     */
    public void bindDataLogic(ListDataLogic logic, StateListener listener) {
        this.listener = listener;
        this.dataLogic = logic;
        logic.setStateListener(new OnStateListener());
        this.setAdapter(logic.getAdapter());
    }

    public ListDataLogic getDataLogic() {
    	return dataLogic;
    }
    
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	mScrollState = scrollState;
    	TaoLog.Logd("Taobao",
				String.format("onScrollStateChange(%s)",
						scrollState));
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
        	TaoLog.Logd("ListRichView","idle");
            // Resumes only if the caller has not paused downloads through pauseImageDl.
            if(dataLogic!= null && !isImageDlPaused)  dataLogic.resumeImgDl();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        	TaoLog.Logd("ListRichView","fling or scroll");
            if(dataLogic!= null)
            	dataLogic.pauseImgDl();
        } 
        if(scrollListener!= null) {
        	scrollListener.onScrollStateChanged(view, scrollState);
        }
   }
  
    private boolean isScrollToEdge(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        return false;
    }

    private boolean neesShowPageTipTemporary() {
        return mScrollState == OnScrollListener.SCROLL_STATE_IDLE || isScrollToEdge;
    }

    /**
     * Paging and the page tip need a bound data logic; the pull-down controller and the outside
     * listener are notified even without one.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    	if(mDownRefreshControler != null) {
    		mDownRefreshControler.onFirstVisibleItemChanged(firstVisibleItem);
    	}
        if(dataLogic!= null) {
            // The tip is refreshed only when the last visible position changes, so repeated
            // callbacks at the same position skip the text update.
            if (pageTip != null && isShowPageTip
                    && (lastVisibleItemIndex != getLastVisiblePosition())
                    ) {
                lastVisibleItemIndex = getLastVisiblePosition();
                // Both the last and first visible positions are offset by getPreCacheItemNum()
                // before PageTip computes page numbers.
                pageTip.updatePageIndex(
                        lastVisibleItemIndex + dataLogic.getPreCacheItemNum(),
                        dataLogic.getPageSize(), dataLogic.getTotalNum(),
                        getFirstVisiblePosition() + dataLogic.getPreCacheItemNum());
            }
            TaoLog.Logd("Taobao",
					String.format("onScroll(%d,%d,%d)", firstVisibleItem,
							visibleItemCount, totalItemCount));
            if(isScrollToEdge(firstVisibleItem, visibleItemCount, totalItemCount)){
            	TaoLog.Logd("Taobao","setImgDlWin");
                if(dataLogic!= null && !isImageDlPaused)
                	dataLogic.resumeImgDl();
            }
            if (isAutoLoad) {
                // totalItemCount includes header and footer views, so showing the footer tip
                // triggers nextPage; e.g. first 10, visible 5, total 15 gives 15 >= 15.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if(dataLogic != null )dataLogic.nextPage();
                } else if (firstVisibleItem <= 0) {
                    if(dataLogic != null) dataLogic.prePage();
                }
            }
            
        }
    		if(scrollListener!= null) {
    			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    		}
    }

    /**
     * Default footer: a centred black-on-white TextView 80 dp tall, converted to pixels by the
     * screen density.
     */
    protected View onCreateTipView() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        TextView mPageTip = new TextView(getContext());
        mPageTip.setHeight((int) (80 * dm.density));
        mPageTip.setWidth(LayoutParams.FILL_PARENT);
        mPageTip.setTextSize(15);
        mPageTip.setGravity(Gravity.CENTER);
        mPageTip.setTextColor(Color.BLACK);
        mPageTip.setBackgroundColor(Color.WHITE);
        defaultTipCreated = true;
        return mPageTip;
    }

    public void pauseImageDl() {
        isImageDlPaused = true;
        if(dataLogic != null) dataLogic.pauseImgDl();
    }

    /**
     * Resumes at once only when idle; otherwise downloads restart on the next transition to idle
     * in onScrollStateChanged.
     */
    public void resumeImageDl() {
        isImageDlPaused = false;
        if (dataLogic != null && mScrollState ==OnScrollListener.SCROLL_STATE_IDLE)
            dataLogic.resumeImgDl();
    }

    /**
     * Re-creates and re-adds the footer if it is missing; the cast assumes the footer is the
     * default TextView.
     */
    public void setDefalutTipColor(int color) {
        if (defaultTipCreated && isDefaultTipOpen) {
        	if(tip == null) {
        		tip = onCreateTipView();
        		addFooterView(tip);
        	}
        	if(tip!= null)
        		((TextView) tip).setTextColor(color);
        }
    }

    public void setDefaultTipBackGroundResource(int id) {
        if (defaultTipCreated && isDefaultTipOpen) {
        	if(tip == null) {
        		tip = onCreateTipView();
        		addFooterView(tip);
        	}
            if (tip != null)
                tip.setBackgroundResource(id);
        }
    }

    /**
     * Enabling builds a fresh footer view each time; disabling removes it. Calls that do not
     * change the state do nothing.
     */
    public void enableDefaultTip(boolean flag) {
        if(defaultTipCreated && isDefaultTipOpen != flag) {
            if(flag) {
            	tip = onCreateTipView();
            	addFooterView(tip);
            }else {
            	removeFooterView(tip);
            	tip = null;
            }
            isDefaultTipOpen = flag;
        }
    }
    public void setDefaultTip(CharSequence tipStr) {
        if(defaultTipCreated && isDefaultTipOpen) {
        	// A null text turns the tip off for good: with defaultTipCreated false, no later
        	// setter or enableDefaultTip can bring it back.
        	if(tipStr == null) {
        		removeFooterView(tip);
        		tip = null;
				isDefaultTipOpen = false;
				defaultTipCreated = false;
			}else {
				if (tip == null) {
					tip = onCreateTipView();
					addFooterView(tip);
				}
				if (tip != null)
					((TextView) tip).setText(tipStr);
			}
        }
    }

    public void setPageTipBackGroundResource(int id) {
        if (pageTip != null) pageTip.getView().setBackgroundResource(id);
    }

    /**
     * Controls both the page-index updates and the drawing in dispatchDraw.
     */
    public void enablePageIndexTip(boolean flag) {
        isShowPageTip = flag;
    }

    public void enableAutoLoad(boolean flag) {
        isAutoLoad = flag;
    }

    // callback from StateListener
    protected void onStartReceive(){
        // Shows the loading message in the footer, but only while the default tip is active.
        setDefaultTip("正在下载，请稍候...");
        if(listener!= null)
            listener.startReceive();
    }

    protected void onLoadFinish() {
        if(listener!= null)
            listener.loadFinish();
    }

    protected void onError(String errorcode, String errorStr) {
        if(listener!= null)
            listener.error(errorcode, errorStr);
    }

    protected void onDataReceived() {
        // Chooses the footer text: a no-data message when getTotalNum() <= 0, otherwise a
        // load-complete message.
        if(dataLogic.getTotalNum()<=0) {
            setDefaultTip("未找到相关数据");
        }else {
            setDefaultTip("加载完成");
        }
        if(listener!= null)
             listener.dataReceived();

        // Refreshes without checking lastVisibleItemIndex, so new totals show even if the list has
        // not scrolled.
        if(isShowPageTip) {
        	pageTip.updatePageIndex(dataLogic.getPreCacheItemNum() + getLastVisiblePosition(),
        			dataLogic.getPageSize(), dataLogic.getTotalNum(),getFirstVisiblePosition()+
        			dataLogic.getPreCacheItemNum());
        }
    }
    
    // draws the page index tip on the lower-right side of the listview.
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(isShowPageTip && !neesShowPageTipTemporary()) drawChild(canvas, pageTip.getView(), getDrawingTime());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Not part of the view hierarchy, so the tip is measured here with the list's own specs;
        // its WRAP_CONTENT params size it to its text.
        if(pageTip != null) measureChild(pageTip.getView(),widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Anchors the tip to the bottom-right corner, inset by PageTip's pixel padding; e.g. width
        // 480, tip 100 wide, inset 37 gives left 343 and right 443.
        if(pageTip != null) pageTip.getView().layout(
                        getWidth() - pageTip.getView().getMeasuredWidth() -pageTip.getPaddingRight(),
                        getHeight()- pageTip.getView().getMeasuredHeight() - pageTip.getPaddingBottom(),
                        getWidth() - pageTip.getPaddingRight(),
                        getHeight() - pageTip.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if(mDownRefreshControler != null) {
    		// The controller sees every event before the list does.
    		mDownRefreshControler.onTouchEvent(ev);
    	}
		boolean flag = false;
		// Any exception from the list's own handling is caught, and the event is reported as not
		// consumed.
		try {
			flag = super.onTouchEvent(ev);
		} catch (Exception e) {

		}
        return flag;
    }

    public void enableDownRefresh(boolean isenable, Drawable arr, ProgressBar bar) {
    	if(isenable) {
    		// The Scroller and the controller are created together once; arguments passed in later
    		// calls while refresh is enabled are ignored.
    		if(mDownRefreshControler == null) {
    			mScroller = new Scroller(getContext(), new DecelerateInterpolator());
    			mDownRefreshControler = new DownRefreshControler(this,mScroller,arr,bar);
    		}
    	} else {
    		// Disabling destroys the controller but keeps mScroller, so computeScroll still polls
    		// it.
    		if(mDownRefreshControler != null) {
    			mDownRefreshControler.destroy();
    			mDownRefreshControler = null;
    		}
    	}
    }
    
    public void setIsRefreshing() {
    	if(mDownRefreshControler != null) {
    		mDownRefreshControler.setIsRefreshing();
    	}
    }
    
    public interface OnRefreshListener {
    	void onRefresh();
    }
    
    /**
     * Does nothing unless enableDownRefresh(true) was called first, so the listener must be set
     * after enabling.
     */
    public void setonRefreshListener(OnRefreshListener mOnRefreshListener) {
		if(mDownRefreshControler != null) {
			mDownRefreshControler.setonRefreshListener(mOnRefreshListener);
		}
    }
    
    public void onRefreshComplete() {
    	if(mDownRefreshControler != null) {
			mDownRefreshControler.onRefreshComplete();
    	}
    }
    
    @Override
	public void computeScroll() {
    	if(mScroller != null) {
    		// While the animation runs, the controller gets the current Y with true and a redraw
    		// is posted so the next frame comes; afterwards each call reports the final Y with
    		// false.
    		if(mScroller.computeScrollOffset()) {
    			if(mDownRefreshControler != null) {
    				mDownRefreshControler.onScrollerStateChanged(mScroller.getCurrY(),true);
    			}
    			postInvalidate();
    		} else {
    			if(mDownRefreshControler != null) {
    				mDownRefreshControler.onScrollerStateChanged(mScroller.getCurrY(),false);
    			}
    		}
    	}
    	super.computeScroll();
	}
    /**
     * Non-static so it can reach the view; it routes data-logic events to the overridable
     * protected hooks.
     */
    class OnStateListener implements StateListener{
        public void startReceive() {
            ListRichView.this.onStartReceive();
        }

        public void loadFinish() {
            ListRichView.this.onLoadFinish();
        }

        public void error(String errorcode, String errorStr) {
            ListRichView.this.onError(errorcode, errorStr);
        }

        public void dataReceived(){
            ListRichView.this.onDataReceived();
        }

        public void needUpdateSelection(int selectionOffset, int operation, int suggestSelection) {
        	TaoLog.Logd(OnStateListener.class.getSimpleName()
					, "selection:" + suggestSelection);
            // count includes partly visible rows; e.g. first 10 and last 14 give 5.
            int count = getLastVisiblePosition() - getFirstVisiblePosition()+1;
            // Operation 0 puts the suggested item at the bottom: suggestion 30 with count 5
            // selects 26, showing 26 to 30. Any other value puts it at the top.
            if (operation == 0) {
                setSelection(suggestSelection - count + 1);
            } else { 
                setSelection(suggestSelection);
            }
        }
    }
}
