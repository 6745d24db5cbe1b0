/*
 * Turns vertical drags on a ListView into a pull-to-refresh cycle over four integer states (0
 * release to refresh, 1 pull to refresh, 2 refreshing, 3 done) and drives the header owned by
 * DownRefreshHeadViewManager from them. Touch events move the header's top padding by half the
 * drag distance, and on release state 0 starts a refresh and calls the listener while anything
 * short of it falls back to 3. Entering 2 or 3 starts a Scroller animation toward a target padding
 * and sets scrolling, which blocks touch handling until onScroll is called with isValid false.
 * Handling stays off until setOnRefreshListener is called.
 */
package android.taobao.datalogic.listview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * 处理下拉刷新的管理类
 */
public class DownRefreshControler {
    public interface OnRefreshListener {
        /**
         * 触发刷新后的回调接口
         */
        void onRefresh();
    }

    private int startY;// 开始拖动的Y值
    private boolean dragging;// 是否正在拖动

    private ListView listView;

    private DownRefreshHeadViewManager headManager;
    private OnRefreshListener refreshListener;
    /**
     * 布局所在状态：0 松开刷新，1 下拉刷新，2 正在刷新，3 完成
     */
    private int state;
    /**
     * 是否开启了下拉刷新
     */
    private boolean enabled;
    /**
     * 当前显示区域内第一个显示的索引号
     */
    private int firstVisibleIndex;

    private Scroller scroller;
    /**
     * 防止弹回动画还没结束的时候，用户又拖动
     */
    private boolean scrolling = false;

    /**
     * Set when a drag crosses into state 0, so that dropping back to state 1 plays the arrow's
     * return animation once; it is cleared on that transition and on every release.
     */
    private boolean released;

	/**
	 * @param listView
	 * @param scroller
	 */
	public DownRefreshControler(ListView listView, Scroller scroller, Drawable demo, ProgressBar progressbar, Drawable shadow) {
		this.scroller = scroller;
		this.listView = listView;

		headManager = new DownRefreshHeadViewManager(listView.getContext(), demo, progressbar, shadow);
		listView.addHeaderView(headManager.getView(), null, false);

		state = 3;
		enabled = false;
	}

    /**
     * 屏幕拖动处理事件冲突 当处于刷新中的时候不处理
     * 
     * @param ev
     */
    public void onTouchEvent(MotionEvent ev) {
        // Events during the bounce animation are dropped, so a drag begun then is only picked up
        // by a later MOVE.
        if (!enabled || scrolling)
            return;
        switch (ev.getAction()) {

        case MotionEvent.ACTION_DOWN:
            // 当第一项是显示并且可以开始拖动时，记住初始的Y值
            if (firstVisibleIndex == 0 && !dragging) {
                dragging = true;
                startY = (int) ev.getRawY();
            }
            break;
        case MotionEvent.ACTION_MOVE:

            int tempY = (int) ev.getRawY();

            // A drag can also start mid-gesture once the list reaches its first item, so startY is
            // taken from the first MOVE seen at the top.
            if (!dragging && firstVisibleIndex == 0) {
                dragging = true;
                startY = tempY;
            }
            int distance = tempY - startY;

            // 不在刷新中时处理拖动
            if (state != 2 && dragging) {
                // 当前是松开刷新状态
                if (state == 0) {

                    // Keeps the list on its first item while the drag is spent on the header.
                    listView.setSelection(0);

                    // The header follows at half the finger speed; with a content height of 60 px,
                    // a 130 px drag gives 65 and stays in state 0, while easing back to 110 px
                    // gives 55 and returns to state 1.
                    if (distance / 2 < headManager.getLayoutHeight() && tempY - startY > 0) {
                        state = 1;
                        updateHeadState();
                    }
                    // 当前是下拉刷新状态
                } else if (state == 1) {

                    listView.setSelection(0);
                    if (distance / 2 >= headManager.getLayoutHeight()) {
                        state = 0;
                        released = true;
                        updateHeadState();

                    }
                    else if (tempY - startY <= 0) {
                        state = 3;
                        updateHeadState();
                    }

                } else if (state == 3 && distance > 0) {
                    // Going from 1 to 3 mid-drag starts the hide animation, which sets scrolling
                    // and ignores the rest of this gesture.
                    state = 1;
                    updateHeadState();
                }
                if (state == 1 || state == 0) {
                    // With a header 70 px tall and a 130 px drag the padding is -70 + 65 = -5, so
                    // the header is nearly fully shown.
                    headManager.applyHeadPadding(0, headManager.getHeadHeight() * -1 + (distance / 2), 0, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE: {

            // 当前处于刷新状态，我就不用处理了
            if (state != 2) {
                if (state == 1) {
                    state = 3;
                    updateHeadState();
                }
                // 拖出过界,首先判断当前状态，然后转入刷新状态
                if (state == 0) {
                    state = 2;
                    updateHeadState();
                    notifyRefresh();
                }
            }
            dragging = false;
            released = false;
            break;
        }
        }
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 滚动时处理
     * 
     * @param scrollpaddingTop
     * @param isValid
     */
    public void onScroll(int scrollpaddingTop, boolean isValid) {
        // While the animation flag is set, each padding passed in is applied, and the first call
        // with isValid false ends the animation and re-enables touch handling.
        if (scrolling) {
            if (isValid) {
                headManager.applyHeadPadding(0, scrollpaddingTop, 0, 0);

            } else {
                scrolling = false;
            }
        } else if (state == 2) {
        }
    }

    /**
     * 判断当前显示区域内一个显示的索引号
     * 
     * @param firstVisibleItem
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        // Drags only begin while this is 0, so the list's scroll callbacks must keep it current.
        this.firstVisibleIndex = firstVisibleItem;
    }


    private void updateHeadState() {

        headManager.updateState(state, released);
        if (state == 1 && released) { // 对up状态进行reset
            released = false;
        } else if (state == 2) {
            Log.v("listview", "刷新造成scroll");
            scrollToState(state);

        } else if (state == 3) {
            Log.v("listview", "不需要刷新或者刷新完成造成scroll");
            scrollToState(state);
        }

    }

    public void scrollToState(int state) {
        int headHeight = headManager.getHeadHeight();

        // With a zero height no animation starts and scrolling stays false.
        if (headHeight != 0) {
            int topPadding = 0;// 目标topPadding
            if (state == 2) {
                // Only the content row's height stays visible while refreshing, e.g. -70 + 60 =
                // -10 hides the top 10 px.
                topPadding = (-1 * headHeight + headManager.getLayoutHeight());
            } else if (state == 3) {
                topPadding = -1 * headHeight;
            }

            scrolling = true;

            scroller.startScroll(0, headManager.getTopPadding(), 0, topPadding - headManager.getTopPadding(), 350);
            listView.invalidate();
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Only this turns handling on, and clearRefreshListener leaves it on, so drags still
        // change state but nobody is notified.
        enabled = true;
    }

    public void resetState() {
        state = 3;
        updateHeadState();
    }

    public void beginRefresh() {
        if (headManager == null) {
            return;
        }

        state = 2;
        updateHeadState();
        // After the animation toward the refresh position starts, the padding is set to 0 at once,
        // showing the whole header.
        headManager.applyHeadPadding(0, 0, 0, 0);
    }

    public void clearRefreshListener() {
        this.refreshListener = null;
    }

}
