/*
 * Horizontal pager that shows adapter pages by scrolling a LinearLayout holding three
 * RelativeLayout page containers, plus a tip view appended after the last page. currentDataIndex
 * is the adapter position shown and currentViewIndex is which container (0..2) is on screen, so
 * the resting scroll offset is childWidth * currentViewIndex. Every touch event goes through
 * dispatchTouchEvent into a GestureDetector: onScroll drags the content and onFling starts an
 * animated page move, while an ACTION_UP that no fling claimed snaps the drag or turns it into a
 * page move. computeScroll drives the Scroller, and when a page move ends, flingFinshUpdate shifts
 * the indices and rotates containers so the current page sits in the middle, refilling the freed
 * container from the adapter. Adapter changes reach update() through a DataSetObserver, which
 * re-reads the count and refills all three containers.
 */
package android.taobao.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚动翻屏控件，最多维护三个子View，在自定义滚动视图容器时，进行getView时需要考虑其他页面的状态变化. 例如，选中状
 * 态、反选状态、焦点状态、选中图片 其实CycleScrollLayout这个名词起得并不准确，如果如其名字意思，永远可翻滚的就不能够明确知道最后一页。 起初设计这个类，是配合广告滚屏用的，所以其实是线性滚屏。为了重用命名。这里还用CycleScrollLayout。
 * 
 */
@SuppressWarnings("deprecation")
public class CycleScrollLayout extends LinearLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	/**
	 * FLING_LEFT marks a move to the next page (content slides left) and FLING_RIGHT a move to the
	 * previous one; the value is kept in flingDirection until flingFinshUpdate reads it.
	 */
	private static final int FLING_LEFT = 2, FLING_RIGHT = 3;
	/**
	 * 状态监听接口
	 * 
	 * 
	 */
	static public interface onStateListener {
		/**
		 * 滚屏开始
		 * 
		 * @param currentPage
		 * @param count
		 */
		abstract void onScrollStart(int currentPage, int count);

		/**
		 * 滚屏结束
		 * 
		 * @param currentPage
		 * @param count
		 */
		abstract void onScrollFinsh(int currentPage, int count);

		/**
		 * 翻屏开始
		 * 
		 * @param fromPage
		 * @param toPage
		 * @param totalPage
		 */
		abstract void onFlingStart(int fromPage, int toPage, int totalPage);

		/**
		 * 翻屏结束
		 * 
		 * @param fromPage
		 * @param toPage
		 * @param totalPage
		 */
		abstract void OnFlingFinish(int fromPage, int toPage, int totalPage);
	}

	/**
	 * 手势为从左到右时代表手势滚屏，否则为翻屏
	 */
	private int childWidth, scrollDirection = -1;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	/**
	 * screenWidth sizes the containers and stands in for childWidth before the first layout;
	 * totalCount caches the adapter count and is refreshed only in update().
	 */
	private int screenWidth, totalCount = 0, currentViewIndex = 0;
	protected int currentDataIndex = 0;
	/**
	 * Data index at the start of the running page move, reported as fromPage when the move
	 * finishes.
	 */
	private int flingStartPage;
	protected ListAdapter mAdapter;
	protected AdapterDataSetObserver mDataSetObserver;
	/**
	 * Content views taken out of containers by removeContentView; updateView hands the first one
	 * back to the adapter as convertView.
	 */
	protected ArrayList<View> recycledView;
	/**
	 * bFlinging stays true from the start of an animated page move until computeScroll finishes
	 * it, and while it is set flings are ignored and touches are swallowed; bScrolling is set by
	 * drags and cleared when the Scroller is idle.
	 */
	private boolean bFlinging = false, bScrolling = false;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Optional fourth child placed after the three containers when the last page is shown; every
	 * getChildCount() == 4 check means the tip is attached.
	 */
	private View tip;
	private LinearLayout.LayoutParams tipRightLayout;
	private float screen_density;

	/**
	 * 手势拖动的像素阈值。
	 */
	private int FLING_VALIDATE_DISTANCE = 50;

	/**
	 * 判断为滚屏而非翻屏的角度.
	 */
	private double SCROLL_ANGLE_THRESHOLD = Math.PI / 3;

	/**
	 * 翻屏速度
	 */
	private int flingVelocity = 250, flingDirection;

	/**
	 * disableInterceptUntilUP is set when the first scroll step of a gesture is steeper than the
	 * angle threshold; until UP, CANCEL or OUTSIDE, gestures are then ignored and moves go to the
	 * children. firstScrollbeforeUntilUP marks that this first step is still to be judged.
	 */
	private onStateListener listener;
	private boolean disableInterceptUntilUP = false;
	private boolean firstScrollbeforeUntilUP = true;

	public CycleScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public CycleScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * When false, dispatchTouchEvent skips the gesture detector entirely and onScroll/onFling do
	 * nothing.
	 */
	private boolean mTouchScroll = true;

	public void enableTouchScroll(boolean flag) {
		mTouchScroll = flag;
	}

	public void setDisplayPage(final int selectIndex) {
		setDisplayPage(selectIndex, false);
	}

	/**
	 * 在ListView中ItemClick的时候如果点击的marker的位置在当前显示的View不在当前控件左右偏移的状态 首先回正子View
	 * 
	 * @param selectIndex
	 * @param smoothly
	 *            是否回正
	 */
	public void setDisplayPage(final int selectIndex, final boolean smoothly) {
		// With three or more pages, the first and last pages sit in containers 0 and 2 so no empty
		// neighbour is shown; other pages use container 1. Example: selectIndex 5 of 10 gives data
		// 5, view 1, final X childWidth. Only the indices and the Scroller target change here;
		// page contents are not refilled.
		if (totalCount >= 3) {
			if (!smoothly) {
				if (selectIndex <= 0) {
					currentDataIndex = 0;
					currentViewIndex = 0;
				} else if (selectIndex >= getPageNUM() - 1) {
					currentDataIndex = getPageNUM() - 1;
					currentViewIndex = 2;
				} else {
					currentDataIndex = selectIndex;
					currentViewIndex = 1;
				}
				mScroller.setFinalX(childWidth * currentViewIndex);
				invalidate();
			} else {
				// Only a neighbour of the current page is animated; any other index is ignored
				// when smoothly is true.
				if (currentDataIndex - 1 == selectIndex) {
					goBack();
				} else if (currentDataIndex + 1 == selectIndex) {
					goNext();
				}
			}
		} else {
			// With fewer than three pages the scroll target follows the data index, not
			// currentViewIndex: data 1 of 2 scrolls to 2 * childWidth.
			if (!smoothly) {
				if (selectIndex <= 0) {
					currentDataIndex = 0;
					currentViewIndex = 1;
				} else if (selectIndex >= getPageNUM() - 1) {
					currentDataIndex = getPageNUM() - 1;
					currentViewIndex = 1;
				} else {
					currentDataIndex = selectIndex;
					currentViewIndex = 1;
				}
				mScroller.setFinalX(childWidth * (currentDataIndex + 1));
				invalidate();
			} else {
				if (currentDataIndex - 1 == selectIndex) {
					goBack();
				} else if (currentDataIndex + 1 == selectIndex) {
					goNext();
				}
			}
		}
	}

	/**
	 * The value is passed as the Scroller duration in milliseconds, so a larger value gives a
	 * slower page move.
	 */
	public void setFlingVelocity(int velocity) {
		flingVelocity = velocity;
	}

	/**
	 * 设置滚屏的角度
	 * 
	 * @param angle
	 */
	public void setScrollAngle(double angle) {
		SCROLL_ANGLE_THRESHOLD = angle;
	}

	/**
	 * 设置优化滚屏的手势像素间距
	 * 
	 * @param distance
	 */
	public void setFlingThreshold(int distance) {
		FLING_VALIDATE_DISTANCE = distance;
	}

	protected void init(Context context) {

		// This GestureDetector constructor is deprecated, which the class-level SuppressWarnings
		// covers.
		mGestureDetector = new GestureDetector(this);
		mScroller = new Scroller(context, new DecelerateInterpolator(1.0f));
		recycledView = new ArrayList<View>();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screen_density = dm.density;
		screenWidth = dm.widthPixels;

		// Each container is one screen wide and fills the height; page positions later use
		// childWidth from onLayout, so the two are expected to match.
		LayoutParams p = new LayoutParams(screenWidth, LayoutParams.FILL_PARENT);
		
		setOrientation(HORIZONTAL);
		// 创建视图容器
		View layout1 = createPage(0);
		View layout2 = createPage(1);
		View layout3 = createPage(2);
		// 加入
		addView(layout1, p);
		addView(layout2, p);
		addView(layout3, p);
		// "松开手立即加载下一页"提示View
		tip = onTipCreate();
		
		// All containers report clicks to onClick, which reports the current data index whichever
		// container was tapped.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}

	/**
	 * 创建一页，由一个RelativeLayout构成
	 * 
	 * @return
	 */
	public View createPage(int pageIndex) {

		RelativeLayout layout1 = new RelativeLayout(getContext());

		return layout1;
	}

	/**
	 * tipRightLayout, set here (100dp wide, 20dp left margin), is the layout used every time the
	 * tip is attached.
	 */
	protected View onTipCreate() {
		tipRightLayout = new LinearLayout.LayoutParams(
				(int) (100 * screen_density), LayoutParams.FILL_PARENT);
		tipRightLayout.leftMargin = (int) (20 * (screen_density));
		TextView tip = new TextView(getContext());
		tip.setTextSize(16);
		tip.setGravity(Gravity.CENTER_VERTICAL);
		tip.getPaint().setFakeBoldText(true);
		tip
				.setText("松\n开\n手\n立\n即\n加\n载\n下\n一\n页\n  .\n  .\n  .");
		return tip;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * A positive distanceX means the finger moved left. The slope test compares |dy/dx| with
	 * tan(threshold); with the default PI/3, tan is about 1.73, so a drag steeper than 60° from
	 * horizontal counts as vertical. A zero distanceX with nonzero distanceY gives infinity and
	 * counts as vertical.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (mTouchScroll && !disableInterceptUntilUP) {
			// 沿纵向滑动角度超过SCROLL_ANGLE_THRESHOLD 时，不处理ListView的手势
			TaoLog.Logd("Taobao", "Math.abs(delta)=" + Math.abs(distanceY / distanceX));
			TaoLog.Logd("Taobao", "Math.tan(SCROLL_ANGLE_THRESHOLD)="+ Math.tan(SCROLL_ANGLE_THRESHOLD));
			if (Math.abs(distanceY / distanceX) > Math
					.tan(SCROLL_ANGLE_THRESHOLD)) {// 如果手势斜率大于ANGLE_THRESHOLD
				scrollDirection = -1;
				// Only the first scroll step of a gesture can lock the gesture out; later steep
				// steps only clear scrollDirection.
				if (firstScrollbeforeUntilUP) {
					TaoLog.Logd("Taobao", ">SCROLL_ANGELE");
					disableInterceptUntilUP = true;
					firstScrollbeforeUntilUP = false;
				}
			} else {
				if (firstScrollbeforeUntilUP) {
					disableInterceptUntilUP = false;
					firstScrollbeforeUntilUP = false;
				}
				TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
				// With no pages there is nothing to drag, so the event is left to the children.
				if (totalCount == 0) {
					scrollDirection = -1;
				} else if (distanceX < 0) {
					// drag from left to right
					// will scroll rightwards
					scrollDirection = 22;
					bScrolling = true;
					scrollStart(currentDataIndex, totalCount, scrollDirection);
					TaoLog.Logd("CycleScrollLayout", "scrollStart");
					// Past the resting position of the first page the drag moves at a third of the
					// finger speed, a rubber-band effect. The cast happens before the division, so
					// distanceX -30 moves 10 px and -2 moves nothing.
					if ((currentDataIndex == 0)
							&& (getScrollX() <= currentViewIndex * childWidth)) {
						scrollTo(getScrollX() + (int) distanceX / 3, 0);
						postInvalidate();
					} else {
						scrollTo(getScrollX() + (int) distanceX, 0);
						postInvalidate();
					}
					// Returning true makes dispatchTouchEvent send children an ACTION_CANCEL copy
					// instead of the real event.
					return true;
				} else if (distanceX > 0) {
					bScrolling = true;
					scrollDirection = 21;
					scrollStart(currentDataIndex, totalCount, scrollDirection);
					TaoLog.Logd("CycleScrollLayout", "scrollStart");
					if ((currentDataIndex == totalCount - 1)
							&& (getScrollX() >= currentViewIndex * childWidth)) {
						scrollTo(getScrollX() + (int) distanceX / 3, 0);
						postInvalidate();
					} else {
						scrollTo(getScrollX() + (int) distanceX, 0);
						postInvalidate();
					}
					return true;
				}
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Animates to the container left of the current one; the indices change only in
	 * flingFinshUpdate once the Scroller stops.
	 */
	private void goBack() {
		bFlinging = true;
		flingStartPage = currentDataIndex;
		flingDirection = FLING_RIGHT;
		TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to"
				+ (currentDataIndex - 1));
		flingStart(currentDataIndex, currentDataIndex - 1, totalCount);

		int destinationPlace = (currentViewIndex - 1) * childWidth;

		mScroller.startScroll(getScrollX(), 0, destinationPlace - getScrollX(),
				0, flingVelocity);
		postInvalidate();
	}

	private void goNext() {
		bFlinging = true;
		flingStartPage = currentDataIndex;
		flingDirection = FLING_LEFT;
		flingStart(currentDataIndex, currentDataIndex + 1, totalCount);
		TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to"
				+ (currentDataIndex + 1));

		// Target is the container right of the current one; as in goBack, the index update waits
		// for computeScroll.
		int destinationPlace = (currentViewIndex + 1) * childWidth;

		mScroller.startScroll(getScrollX(), 0, destinationPlace - getScrollX(),
				0, flingVelocity);
		postInvalidate();
	}

	/**
	 * The detector calls this on ACTION_UP, before dispatchTouchEvent's snap code runs, so a fling
	 * claimed here skips the snap.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (mTouchScroll && !disableInterceptUntilUP) {
			// Flings shorter than FLING_VALIDATE_DISTANCE dp across are rejected: 50 at density 3
			// needs 150 px of horizontal travel.
			if (Math.abs(e2.getX() - e1.getX()) < FLING_VALIDATE_DISTANCE
					* this.screen_density) {
				// judge if it's a flingmove
				return false;
			} else if (Math.abs((e2.getY() - e1.getY())
					/ (e2.getX() - e1.getX())) > Math
					.tan(SCROLL_ANGLE_THRESHOLD)) {
				// 如果手势斜率大于ANGLE_THRESHOLD
				return false;
			}
			TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
			if (bFlinging)
				return false;

			// Velocity, overall travel and the last drag direction must all point the same way. At
			// the first or last page nothing is started, and the ACTION_UP snap pulls the content
			// back.
			if ((velocityX < 0) && (e2.getX() - e1.getX()) < 0
					&& scrollDirection == 21) {
				// 皮筋效果
				if (currentDataIndex < getPageNUM() - 1)
					if (currentViewIndex < 2) {
						goNext();
						return true;
					} else {
						return false;
					}
			} else if ((velocityX > 0) && (e2.getX() - e1.getX()) > 0
					&& scrollDirection == 22) {
				// 皮筋效果
				if (currentDataIndex > 0)
					if (currentViewIndex > 0) {
						goBack();
						return true;
					} else {
						return false;
					}
			}
		}
		return false;
	}

	/**
	 * Runs on each draw; while the Scroller is active the view follows it. Once it stops,
	 * flingFinshUpdate runs before flingFinish so the listener receives the new currentDataIndex
	 * as toPage.
	 */
	public void computeScroll() {// 重载此方法，确定是否逐步滚动到位置
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else {
			if (bScrolling) {
				bScrolling = false;
				TaoLog.Logd("CycleScrollLayout", "scrollFinish");
				scrollFinsh(currentDataIndex, totalCount, scrollDirection);
			}
			if (bFlinging) {
				bFlinging = false;
				flingFinshUpdate(flingDirection);
				TaoLog.Logd("CycleScrollLayout", "flingFinish:" + flingStartPage
						+ "to" + currentDataIndex);
				flingFinish(flingStartPage, currentDataIndex, totalCount);
			}
		}
	}

	/**
	 * While a gesture is locked out as vertical, nothing is intercepted, so children keep
	 * receiving the moves.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (disableInterceptUntilUP) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	public boolean dispatchTouchEvent(final MotionEvent ev) {
		if (!mTouchScroll) {
			return super.dispatchTouchEvent(ev);
		} else {
			// Every event feeds the detector first, so onScroll and onFling run before the child
			// dispatch below.
			boolean ret = mGestureDetector.onTouchEvent(ev);
			// Locked-out moves reach the children unchanged and skip the snap code.
			if(disableInterceptUntilUP && ev.getAction()==MotionEvent.ACTION_MOVE){
				return super.dispatchTouchEvent(ev);
			}

			// The end of a gesture clears the lock, so the next gesture is judged afresh.
			if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_OUTSIDE
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				TaoLog.Logd("Taobao", "dispatchTouchEvent android ev.getAction()=="+ev.getAction() );
				disableInterceptUntilUP = false;
				firstScrollbeforeUntilUP = true;
			}
			MotionEvent o = ev;
			// When the detector consumed the event as a drag or fling, children get a cancel copy
			// so they do not treat it as a press or tap.
			if (ret) {
				TaoLog.Logd("Taobao", "dispatchTouchEvent and ret = " + ret);
				o = MotionEvent.obtain(ev);
				o.setAction(MotionEvent.ACTION_CANCEL);
			} else {

				if (bFlinging) {
					TaoLog.Logd("Taobao", "dispatchTouchEvent and bFlinging = "
							+ bFlinging);
					// 反弹中，直接消费事件，不分发给子View
					return true;
				}

				// Offset from the resting position decides the outcome. Example: childWidth 1080,
				// view 1, scrollX 500 gives -580 < -540, so the page moves back; within half a
				// page the content returns to rest.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					TaoLog.Logd("Taobao", String.format(
							"dispatchTouchvent1()::bFlinging=%s", bFlinging));
					// 回弹效果
					if (getScrollX() - (childWidth * currentViewIndex) < -childWidth / 2
							&& currentViewIndex != 0 && currentDataIndex != 0) {
						// The target is the container left of the current one: childWidth for view
						// 2 and 0 for view 1; the default Scroller duration is used, not
						// flingVelocity.
						if (currentViewIndex == 2) {
							mScroller.startScroll(getScrollX(), 0, childWidth
									- getScrollX(), 0);
							postInvalidate();
						} else {
							mScroller.startScroll(getScrollX(), 0, 0
									- getScrollX(), 0);
							postInvalidate();
						}
						bFlinging = true;
						flingStartPage = currentDataIndex;
						flingDirection = FLING_RIGHT;
						TaoLog.Logd("CycleScrollLayout", "flingStart:"
								+ flingStartPage + "to"
								+ (currentDataIndex - 1));
						flingStart(currentDataIndex, currentDataIndex - 1,
								totalCount);
					} else if (getScrollX() - (childWidth * currentViewIndex) > childWidth / 2
							&& currentViewIndex != 2
							&& currentDataIndex != totalCount - 1) {
						// The target is the container right of the current one: childWidth for
						// view 0 and 2 * childWidth for view 1.
						if (currentViewIndex == 0) {
							mScroller.startScroll(getScrollX(), 0, childWidth
									- getScrollX(), 0);
							postInvalidate();
						} else {
							mScroller.startScroll(getScrollX(), 0, childWidth
									* 2 - getScrollX(), 0);
							postInvalidate();
						}
						bFlinging = true;
						flingStartPage = currentDataIndex;
						flingDirection = FLING_LEFT;
						TaoLog.Logd("CycleScrollLayout", "flingStart:"
								+ flingStartPage + "to"
								+ (currentDataIndex + 1));
						flingStart(currentDataIndex, currentDataIndex + 1,
								totalCount);
					} else {
						// Not far enough, or at an end: animate back to the current container's
						// resting position.
						if (currentViewIndex == 0) {
							mScroller.startScroll(getScrollX(), 0, 0
									- getScrollX(), 0);
							postInvalidate();
						} else if (currentViewIndex == 2) {
							mScroller.startScroll(getScrollX(), 0, childWidth
									* 2 - getScrollX(), 0);
							postInvalidate();
						} else {
							mScroller.startScroll(getScrollX(), 0, childWidth
									- getScrollX(), 0);
							postInvalidate();
						}
						TaoLog.Logd("CycleScrollLayout", "scrollStart");
					}
				}
			}
			return super.dispatchTouchEvent(o);
		}
	}

	/**
	 * FLING_LEFT example with 10 pages: data 3→4 and view 1→2; the first container is moved to the
	 * end, view returns to 1, scroll jumps back by childWidth with no visible change, and the
	 * moved container is refilled with page 5.
	 */
	protected void flingFinshUpdate(int direction) {
		if (direction == FLING_LEFT) {
			currentDataIndex++;
			currentViewIndex++;
			currentViewIndex = currentViewIndex <= 2 ? currentViewIndex : 2;
			currentDataIndex = currentDataIndex < totalCount ? currentDataIndex
					: totalCount - 1;

			// The tip is attached once on reaching the last page; the child-count check keeps it
			// from being added twice.
			if (currentDataIndex == totalCount - 1 && getChildCount() < 4) {
				addView(tip, tipRightLayout);
			}

			// No rotation on reaching page 1 (from page 0 the view is already in the middle) or on
			// reaching the last page (which stays in container 2 so the right side is never
			// empty).
			if (currentDataIndex != 1) {
				if (currentDataIndex < totalCount - 1) {

					if (getChildCount() == 4) {
						removeView(tip);
					}

					RelativeLayout temp = (RelativeLayout) getChildAt(0);
					removeView(temp);
					addView(temp);
					currentViewIndex--;

					mScroller.setFinalX(childWidth);
					updateView(temp, currentDataIndex + 1 < totalCount ? currentDataIndex + 1
							: 0);

				}
			}

		} else if (direction == FLING_RIGHT) {
			/**
			 * case1: if 到达边界恢复动画效果，当前页面不用变化 else 布局变化
			 */
			currentDataIndex--;
			currentViewIndex--;
			currentViewIndex = currentViewIndex >= 0 ? currentViewIndex : 0;
			currentDataIndex = currentDataIndex >= 0 ? currentDataIndex : 0;
			// No rotation on reaching page 0 (it stays in container 0) or the second-to-last page
			// (coming back from container 2 it is already in the middle). Example: 10 pages, 5→4
			// from view 1: the last container moves to the front, view returns to 1, and it is
			// refilled with page 3.
			if (currentDataIndex == totalCount - 2 || currentDataIndex == 0) {
				// do nothing
			} else {
				if (getChildCount() == 4) {
					removeView(tip);
				}

				RelativeLayout temp = (RelativeLayout) getChildAt(2);
				removeView(temp);
				addView(temp, 0);
				currentViewIndex++;

				mScroller.setFinalX(childWidth);
				updateView(temp, currentDataIndex - 1 >= 0 ? currentDataIndex - 1
						: totalCount - 1);
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// childWidth is the pager's own width and sets every scroll position.
		childWidth = r - l;
	}

	/**
	 * 更新 child 显示相应的页面View，页面View通过
	 * 
	 * @see Adapter#getView
	 * @param child
	 * @param dataIndex
	 */
	protected void updateView(RelativeLayout child, int dataIndex) {

		// update every view on children
		View view;
		// Each container holds at most one content view, at index 0. An empty container takes a
		// fresh or recycled view from the adapter; a filled one is rebound in place and the
		// returned view is discarded, so the adapter must bind into the convertView it is given.
		if (child.getChildAt(0) == null) {

			if (recycledView.size() > 0) {
				view = mAdapter.getView(dataIndex, recycledView.get(0), child);
				recycledView.remove(0);
			} else {
				view = mAdapter.getView(dataIndex, null, child);
			}

			if (view != null) {
				child.addView(view);
			}
		} else {
			mAdapter.getView(dataIndex, child.getChildAt(0), child);
		}
	}

	/**
	 * 获得当前页码
	 * 
	 * @return
	 */
	public int getSelection() {
		return currentDataIndex;
	}

	/**
	 * 显示页面
	 * 
	 * @param selectIndex
	 */
	public void setSelection(int selectIndex) {
		// Unlike setDisplayPage, this clamps the index and then refills all containers through
		// update().
		if (selectIndex <= 0) {
			currentDataIndex = 0;
		} else if (selectIndex >= getPageNUM())
			currentDataIndex = getPageNUM() - 1;
		else {
			currentDataIndex = selectIndex;
		}
		update();
	}

	/**
	 * dataset状态足够更新。触发onLayout，并更新各页内容
	 */
	private void updatePages() {
		// Before the first layout childWidth is 0, so the screen width is used.
		if (childWidth <= 0)
			childWidth = screenWidth;

		if (totalCount > 2) {

			// Containers are rearranged so middle pages sit in container 1, the first page in
			// container 0 and the last page in container 2 with the tip attached after it.
			if ((currentViewIndex == 2) && (currentDataIndex < (totalCount - 1))
					&& (currentDataIndex > 0)) {
				if (getChildCount() == 4) {
					removeView(tip);
				}
				RelativeLayout temp = (RelativeLayout) getChildAt(0);
				removeView(temp);
				addView(temp);
				currentViewIndex--;
				mScroller.setFinalX(childWidth);
			} else if ((currentViewIndex == 0) && (currentDataIndex != 0)
					&& (currentDataIndex < (totalCount - 1))) {
				if (getChildCount() == 4) {
					removeView(tip);
				}
				RelativeLayout temp = (RelativeLayout) getChildAt(2);
				removeView(temp);
				addView(temp, 0);
				currentViewIndex++;
				mScroller.setFinalX(childWidth);
			} else if ((currentViewIndex != 0) && (currentDataIndex == 0)) {
				if (getChildCount() == 4) {
					removeView(tip);
				}
				RelativeLayout temp = (RelativeLayout) getChildAt(0);
				removeView(temp);
				addView(temp);
				currentViewIndex = 0;
				mScroller.setFinalX(0);
			} else if ((currentViewIndex != 2)
					&& (currentDataIndex == (totalCount - 1))) {
				if (getChildCount() == 4) {
					removeView(tip);
				}
				RelativeLayout temp = (RelativeLayout) getChildAt(2);
				removeView(temp);
				addView(temp, 0);
				currentViewIndex = 2;
				mScroller.setFinalX(childWidth * 2);
				addView(tip, tipRightLayout);
			}
		} else {
			// With one or two pages the last container always moves to the front and the tip is
			// always attached. Example: 2 pages at data 0 give view 1 for page 0, view 2 for page
			// 1, and container 0 is emptied; 1 page gives view 2 and empties containers 0 and 1.
			if (getChildCount() == 4) {
				removeView(tip);
			}

			RelativeLayout temp = (RelativeLayout) getChildAt(2);
			removeView(temp);
			addView(temp, 0);

			if (currentDataIndex == (totalCount - 1)) {
				currentViewIndex = 2;
				mScroller.setFinalX(childWidth * 2);
			} else {
				currentViewIndex = 1;
				mScroller.setFinalX(childWidth);
			}

			addView(tip, tipRightLayout);
		}

		// Containers are filled by position relative to the visible one; a container with no page
		// left to show has its content moved into recycledView.
		if (currentViewIndex == 0) {
			updateView((RelativeLayout) getChildAt(0), currentDataIndex);
			if (currentDataIndex + 1 <= totalCount - 1)// next available
			{
				updateView((RelativeLayout) getChildAt(1), currentDataIndex + 1);
			}
			// if next not available, clear child
			else {
				removeContentView((RelativeLayout) getChildAt(1));
			}

			if (currentDataIndex + 2 <= totalCount - 1) {
				updateView((RelativeLayout) getChildAt(2), currentDataIndex + 2);
			}
			// if next not available, clear child
			else {
				removeContentView((RelativeLayout) getChildAt(2));
			}

		}
		// configure the previous two views
		else if (currentViewIndex == 2) {
			updateView((RelativeLayout) getChildAt(2), currentDataIndex);
			if (currentDataIndex - 1 >= 0)// previous available
			{
				updateView((RelativeLayout) getChildAt(1), currentDataIndex - 1);
			}
			// if previous not available, clear child
			else {
				removeContentView((ViewGroup) getChildAt(1));
			}
			if (currentDataIndex - 2 >= 0) {
				updateView((RelativeLayout) getChildAt(0), currentDataIndex - 2);
			}
			// if previous not available, clear child
			else {
				removeContentView((RelativeLayout) getChildAt(0));
			}
		}
		// configure the previous and next view
		else {
			if (currentDataIndex + 1 <= totalCount - 1)// next available
			{
				updateView((RelativeLayout) getChildAt(2), currentDataIndex + 1);
			}
			// if next not available, clear child
			else {
				removeContentView((ViewGroup) getChildAt(2));
			}
			if (currentDataIndex - 1 >= 0)// previous available
			{
				updateView((RelativeLayout) getChildAt(0), currentDataIndex - 1);
			}
			// if previous not available, clear child
			else {
				removeContentView((ViewGroup) getChildAt(0));
			}
			// configure current view
			updateView((RelativeLayout) getChildAt(1), currentDataIndex);
		}

	}

	/**
	 * 更新
	 */
	private void update() {

		// getPageNUM reads the adapter live, while totalCount is the cached copy; a shrunken count
		// clamps currentDataIndex to the new last page.
		if (getPageNUM() > 0) {
			if (totalCount == getPageNUM()) {
				// totalCount unchanged
				updatePages();
			} else {
				totalCount = getPageNUM();
				if (currentDataIndex > totalCount - 1)
					currentDataIndex = totalCount - 1;
				updatePages();
			}
		} else {
			// 数据集被更新为空，则清空页面。
			removeContentView(null);
			clearState();
		}

	}

	/**
	 * Must run before any call that reads mAdapter. Registering does not fill pages; they are
	 * filled on the adapter's first change notification or by setSelection. The same observer is
	 * reused across adapters.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mDataSetObserver == null) {
			mDataSetObserver = new AdapterDataSetObserver();
		}
		mAdapter.registerDataSetObserver(mDataSetObserver);
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public class AdapterDataSetObserver extends DataSetObserver {

		public AdapterDataSetObserver() {
			super();
		}

		public void onChanged() {
			update();
		}

		public void onInvalidated() {
		}

		public void clearSavedState() {

		};

	}

	/**
	 * flingFinish and flingStart forward to the listener only when one is set; scrollStart and
	 * scrollFinsh drop their scrollDirection argument.
	 */
	protected void flingFinish(int fromPage, int toPage, int totalPage) {
		if (null != listener) {
			listener.OnFlingFinish(fromPage, toPage, totalPage);
		}
	}

	protected void flingStart(int fromPage, int toPage, int totalPage) {
		if (null != listener) {
			listener.onFlingStart(fromPage, toPage, totalPage);
		}
	}

	protected void scrollStart(int currentPage, int totalPage,
			int scrollDirection) {
		if (null != listener) {
			listener.onScrollStart(currentPage, totalPage);
		}
	}

	protected void scrollFinsh(int currentPage, int totalPage,
			int scrollDirection) {
		if (null != listener) {
			listener.onScrollFinsh(currentPage, totalPage);
		}
	}

	public void setStateListener(onStateListener listener) {
		this.listener = listener;
	}

	/**
	 * The tapped container's id is passed as the row id.
	 */
	public void onClick(View v) {
		if (currentDataIndex < mAdapter.getCount()) {
			performItemClick(v, currentDataIndex, v.getId());
		}
	}

	protected boolean performItemClick(View view, int position, long id) {
		boolean handled = false;

		if (mOnItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			// The parent argument is null, and the view passed is the content view inside the
			// tapped container.
			mOnItemClickListener.onItemClick(null, ((ViewGroup) view)
					.getChildAt(0), position, id);
			handled = true;
		}

		return handled;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public int getPageNUM() {
		return mAdapter.getCount();
	}

	/**
	 * 清除当前滚动控件的状态。
	 */
	public void clearState() {
		// Resets only indices, scroll target and tip; container contents are cleared separately by
		// removeContentView.
		totalCount = 0;
		currentDataIndex = 0;
		mScroller.setFinalX(0);
		currentViewIndex = 0;
		if (getChildCount() == 4)
			removeView(tip);
	}

	/**
	 * 清除一页中的View内容
	 * 
	 * @param content
	 *            ,if null ，清除所有页内容
	 */
	protected void removeContentView(final ViewGroup content) {
		// With a container given, its content is moved to recycledView; with null, the content of
		// all three containers is recycled and cleared.
		if (null != content) {
			recycledView.add(content.getChildAt(0));
			content.removeAllViews();
		} else {

			if (((ViewGroup) getChildAt(0)).getChildAt(0) != null)
				recycledView.add(((ViewGroup) getChildAt(0)).getChildAt(0));

			if (((ViewGroup) getChildAt(1)).getChildAt(0) != null)
				recycledView.add(((ViewGroup) getChildAt(1)).getChildAt(0));

			if (((ViewGroup) getChildAt(2)).getChildAt(0) != null)
				recycledView.add(((ViewGroup) getChildAt(2)).getChildAt(0));
			((ViewGroup) getChildAt(0)).removeAllViews();
			((ViewGroup) getChildAt(1)).removeAllViews();
			((ViewGroup) getChildAt(2)).removeAllViews();
		}
	}

	/**
	 * 获得当前页码
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		// One-based, unlike getSelection, and -1 when there are no pages.
		return (totalCount <= 0) ? -1 : currentDataIndex + 1;
	}

	public void setDefaultTipText(String tipText) {
		if (tip instanceof TextView) {
			// A null or empty text hides the tip; nothing here makes it visible again.
			if (null == tipText || tipText.length() == 0)
				tip.setVisibility(GONE);
			else
				((TextView) tip).setText(tipText);
		}
	}

}
