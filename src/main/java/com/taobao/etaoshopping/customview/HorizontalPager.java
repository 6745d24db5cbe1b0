/*
 * A horizontal pager that lays its children side by side and scrolls one measured width per page.
 * Touches are intercepted once horizontal movement passes the touch slop and outweighs vertical
 * movement. A drag scrolls the content directly, and on release a fling moves to the adjacent page
 * or the content snaps to the nearest page. scrollToPage starts a Scroller animation that
 * computeScroll applies frame by frame, and both share currentPage and nextPage. On page changes
 * the matching GroupView entries are deactivated and activated, and listeners receive scroll
 * offsets and the final selected page.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HorizontalPager extends ViewGroup {
	private boolean needsInitialScroll = true;
	private int currentPage;
	private Scroller scroller;
	private int nextPage = -1;
	private int touchSlop;
	private int maxFlingVelocity;

	/**
	 * Drag state: 0 is idle, 1 is a horizontal drag owned by the pager, and -1 is a gesture judged
	 * vertical.
	 */
	private int touchState = (int)0;

	private int touchPage;

	/**
	 * Each listener gets onScroll from computeScroll and from dispatchDraw during a drag, and
	 * onPageSelected once an animated page change settles.
	 */
	private Set<OnScrollListener> scrollListeners = new HashSet<OnScrollListener>();
	private VelocityTracker velocityTracker;
	/**
	 * Mirrors the child order so a page index maps to the view to activate or deactivate; addView
	 * casts each child, so a child that is not a GroupView throws ClassCastException.
	 */
	private ArrayList<GroupView> groupViews = new ArrayList<GroupView>();
	private float lastMotionX;
	private boolean isTouchDown;
	private float lastMotionY;
	private boolean touchEnabled = true;
	/**
	 * When set, moves inside this view's vertical band on the touched page are not intercepted, so
	 * the child keeps them.
	 */
	private View excludedView;

	public HorizontalPager(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public HorizontalPager(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		scroller = new Scroller(getContext());
		currentPage = 0;

		touchPage = -1;
		nextPage = -1;

		touchState = (int)0;

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public void addView(final View child, final int index, final LayoutParams params) {
		super.addView(child, index, params);
		// A negative index means append, matching ViewGroup's convention, which keeps this list
		// aligned with the children.
		groupViews.add(index < 0 ? groupViews.size() : index, (GroupView) child);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getNextPage() {
		return nextPage;
	}

	/**
	 * Clamps into the valid range; with 3 children, 5 becomes 2 and -1 becomes 0. It jumps without
	 * animation and without activate/deactivate calls.
	 */
	public void setCurrentPage(final int currentPage) {
		this.currentPage = Math
				.max(0, Math.min(currentPage, getChildCount() - 1));
		scrollTo(getPageOffset(this.currentPage), 0);
		invalidate();
	}

	public View getCurrentPageView() {
		return getChildAt(currentPage);
	}

	/**
	 * Moves a page only if the drag passed one eighth of the width. With width 800 on page 2
	 * (offset 1600), a scrollX below 1500 goes to page 1, above 1700 to page 3 (clamped to the
	 * last page), else it returns to 1600.
	 */
	private void snapToPage() {
		final int startWidth = getPageOffset(currentPage);

		int whichPage = currentPage;

		if (getScrollX() < startWidth - getWidth() / 8) {
			whichPage = Math.max(0, whichPage - 1);
		} else if (getScrollX() > getWidth() / 8 + startWidth) {
			whichPage = Math.min(getChildCount() - 1, whichPage + 1);
		}

		scrollToPage(whichPage);
	}

	public void scrollToPage(final int nPageInex) {
		enableChildrenCache();
		final boolean changingPages = nPageInex != currentPage;

		nextPage = nPageInex;

		final View focusedChild = getFocusedChild();
		if (focusedChild != null && changingPages
				&& focusedChild == getChildAt(currentPage)) {
			focusedChild.clearFocus();
		}

		final int newX = getPageOffset(nPageInex);
		final int delta = newX - getScrollX();
		// Duration scales with distance: a full page width takes 300 ms, so with width 800 a 400
		// px move takes 150 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, (int) ((float) Math
				.abs(delta) / getWidth() * 300.0f));
		invalidate();
		// currentPage is updated right away, so the activation swap in computeScroll is skipped
		// for this same change.
		if (nextPage != currentPage) {
			groupViews.get(currentPage).deactivate();
			groupViews.get(nextPage).activate();
		}
		currentPage = nextPage;
	}

	private int getPageOffset(final int whichPage) {
		return getMeasuredWidth() * whichPage;
	}

	/**
	 * Runs on each redraw; while the Scroller is running it applies the next offset and requests
	 * another frame. Once it stops with a pending nextPage, the page change is committed and
	 * reported exactly once, because nextPage is reset to -1.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			for (final OnScrollListener scrollListener : scrollListeners) {
				scrollListener.onScroll(getScrollX());
			}
		} else if (nextPage != -1) {

			if (currentPage != nextPage) {
				groupViews.get(currentPage).deactivate();
				groupViews.get(nextPage).activate();
			}

			currentPage = nextPage;
			nextPage = -1;

			disableChildrenCache();

			for (final OnScrollListener scrollListener : scrollListeners) {
				scrollListener.onPageSelected(currentPage);
			}
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			drawChild(canvas, child, drawingTime);
		}

		// A drag moves content through scrollBy rather than the Scroller, so listeners are fed
		// from each draw instead.
		if (touchState == 1) {
			for (final OnScrollListener scrollListener : scrollListeners) {
				scrollListener.onScroll(getScrollX());
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first measure positions the starting page and activates it, so at least one child
		// must exist by then.
		if (needsInitialScroll) {
			scrollTo(getPageOffset(currentPage), 0);
			needsInitialScroll = false;
			groupViews.get(currentPage).activate();
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the pager's own spec, so each page is as wide as the pager and
			// matches getPageOffset.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t,
			final int r, final int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child
						.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean requestChildRectangleOnScreen(final View child,
			final Rect rectangle, final boolean immediate) {
		final int screen = indexOfChild(child);
		// Returning true when the child is not the current page, or while animating, keeps the
		// request from scrolling the pager.
		return screen != currentPage || !scroller.isFinished();
	}

	@Override
	protected boolean onRequestFocusInDescendants(final int direction,
			final Rect previouslyFocusedRect) {
		// Returning false keeps descendants from taking focus during a focus search.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		final int action = ev.getAction();
		boolean intercept = false;
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!touchEnabled) {
				return false;
			}
			determineTouchDirection(x, y);
			intercept = touchState == 1;
			if (excludedView != null && touchPage == currentPage
					&& ev.getY() > excludedView.getTop()
					&& ev.getY() < excludedView.getTop()
							+ excludedView.getHeight()) {
				intercept = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (!touchEnabled) {
				return false;
			}
			lastMotionX = x;
			lastMotionY = y;
			isTouchDown = true;
			break;
		case MotionEvent.ACTION_UP:
			if (!touchEnabled) {
				return false;
			}
		// ACTION_UP falls through here on purpose, so both end the gesture by clearing the drag
		// state and the drawing cache.
		case MotionEvent.ACTION_CANCEL:
			if (!touchEnabled) {
				return false;
			}
			disableChildrenCache();
			touchState = (int)0;
			break;
		}
		return intercept;
	}

	/**
	 * Decides direction only after movement passes the slop. With slop 16, dx 20 and dy 5 starts a
	 * horizontal drag. A vertical verdict leaves isTouchDown set, so a later horizontal move in
	 * the same gesture can still switch to dragging.
	 */
	private void determineTouchDirection(final float x, final float y) {
		final int xDiff = (int) Math.abs(x - lastMotionX);
		final int yDiff = (int) Math.abs(y - lastMotionY);
		final boolean xPaged = xDiff > touchSlop;
		final boolean yPaged = yDiff > touchSlop;
		if (xPaged || yPaged) {
			if (isTouchDown) {
				if (xDiff > yDiff) {
					touchState = (int)1;
					enableChildrenCache();
					if(isTouchDown)
					{
						isTouchDown = false;
						final View currentScreen = getChildAt(currentPage);
						// Cancels the pending long press so a swipe is not also reported as a long
						// click on the page.
						currentScreen.cancelLongPress();
					}
				} else {
					touchState = (int)-1;
				}
			}

		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!touchEnabled) {
				return false;
			}
			// Touching during an animation freezes it where it is, so the user can grab a moving
			// page.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;

			if (scroller.isFinished()) {
				touchState = (int)0;
			} else {
				touchState = (int)1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchEnabled) {
				return false;
			}

			// 第一页不能向右拖动，最后一页不能向左拖动
			if ((x - lastMotionX > 0 && getCurrentPage() == 0)
					|| (x - lastMotionX < 0 && getCurrentPage() == groupViews
							.size() - 1)) {
				break;
			}

			final int xDiff = (int) Math.abs(x - lastMotionX);
			final boolean xPaged = xDiff > touchSlop;
			if (xPaged) {
				touchState = (int)1;
			}
			if (touchState == 1) {
				int deltaX = (int) (lastMotionX - x);

				lastMotionX = x;
				// Past the first page's start or the last page's left edge the drag is damped, so
				// a 30 px move scrolls only 15 px.
				if (getScrollX() < 0 || getScrollX() > getChildAt(getChildCount() - 1).getLeft()) {
					deltaX /= 2;
				}
				scrollBy(deltaX, 0);


			}
			break;
		case MotionEvent.ACTION_UP:
			if (!touchEnabled) {
				return false;
			}
			if (touchState == 1) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second, capped at the system maximum. Beyond 1000 to
				// the right goes back a page, beyond 1000 to the left goes forward, and anything
				// slower snaps by distance.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX > 1000 && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (velocityX < -1000
						&& currentPage < getChildCount() - 1) {
					scrollToPage(currentPage + 1);
				} else {
					snapToPage();
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}

			touchState = (int)0;

			break;
		case MotionEvent.ACTION_CANCEL:
			if (!touchEnabled) {
				return false;
			}
			touchState = (int)0;
			break;
		}
		return true;
	}

	/**
	 * Cached child bitmaps are used while content moves. disableChildrenCache turns off only
	 * drawing from the cache.
	 */
	private void enableChildrenCache() {
		setChildrenDrawingCacheEnabled(true);
		setChildrenDrawnWithCacheEnabled(true);
	}

	private void disableChildrenCache() {
		setChildrenDrawnWithCacheEnabled(false);
	}

	/**
	 * Callbacks for scroll position in pixels and for the page index once movement settles.
	 */
	public interface OnScrollListener {
		void onScroll(int scrollX);

		void onPageSelected(int currentPage);
	}

}
