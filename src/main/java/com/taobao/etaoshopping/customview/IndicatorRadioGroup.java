/*
 * Draws a slider image under the selected tab of a RadioGroup and slides it to a new tab when
 * indicate() is called. onLayout spaces the tabs evenly and places the slider at the current
 * index. indicate starts a Scroller, and each frame dispatchDraw adds its offset to a snapshot of
 * the slider's starting rectangle until the animation ends.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.taobao.etaoshopping.R;

/**
 * 标签栏
 */
public class IndicatorRadioGroup extends RadioGroup {
    /** 滑动消耗时间 **/
    private static final int SLIDE_DURATION = 200;

    /** 当前选中的标签位置 **/
    private int mCurrentIndex = 0;

    /** 标签之间的间隔 **/
    private int mStep = 1;

    /** 第一个标签绘制的x坐标偏移 **/
    private int mOffset = 0;

    /** 滑动条 **/
    private Drawable mSlider;

    /** 滚动器 **/
    private Scroller mScroller;

    /** 滑动条绘制的区域 **/
    private Rect mSliderRect = new Rect();

    /** 滑动条滑动，由于跳转 而产生的 启始位置 **/
    private Rect mSliderOrgRect = new Rect();

    public IndicatorRadioGroup(Context context) {
        super(context);

        init(context);
    }

    public IndicatorRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        mSlider = context.getResources().getDrawable(R.drawable.radioslider);
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int tabNum = getChildCount();
        if (tabNum == 0) {
            return;
        }
        int sliderWidth = mSlider.getIntrinsicWidth();
        // The width left over after the sliders is split into a margin on each side of every tab.
        // For example, width 480 with 4 tabs and a 60px slider gives margin 30, step 120 and
        // offset 30, so tab 2's slider starts at 270.
        int sliderMgWidth = (r - l - tabNum * sliderWidth) / (tabNum * 2);
        mStep = sliderMgWidth * 2 + sliderWidth;
        mOffset = sliderMgWidth;

        // The slider sits flush with the bottom edge, in the group's own coordinates.
        mSliderRect.set(mOffset + mCurrentIndex * mStep, b - t
                - mSlider.getIntrinsicHeight(), mOffset + mCurrentIndex * mStep
                + sliderWidth, b - t);

        mSlider.setBounds(mSliderRect);
    }

    @Override
    public void check(int id) {
        // Updates the index without animation; the slider moves there at the next layout.
        mCurrentIndex = checkId2Index(id);
        super.check(id);
    }

    /**
     * 添加滑动效果
     */
    public void indicate(int id) {
        if (id < 0) {
            return;
        }

        int index = checkId2Index(id);
        // Before the first layout the rectangle is empty, so only the index is stored and onLayout
        // positions the slider.
        if (!mSliderRect.isEmpty() && mScroller != null) {
            mScroller.abortAnimation();

            // The scroller runs from 0 to dx, so its current x is an offset added to the saved
            // start rectangle.
            int dx = mOffset + mStep * index - mSliderRect.left;
            mSliderOrgRect.set(mSliderRect);
            mScroller.startScroll(0, 0, dx, 0, SLIDE_DURATION);
            invalidate();
        }

        mCurrentIndex = index;
    }

    private int checkId2Index(int id) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (id == getChildAt(i).getId()) {
                return i;
            }
        }

        // -1 when no child has that id.
        return -1;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mSlider != null) {
            // Each frame moves the slider by the scroller's offset and requests another frame
            // until the animation finishes.
            if (mScroller != null && mScroller.computeScrollOffset()) {
                mSliderRect.left = mSliderOrgRect.left + mScroller.getCurrX();
                mSliderRect.right = mSliderOrgRect.right + mScroller.getCurrX();
                mSlider.setBounds(mSliderRect);
                invalidate();
            }
            mSlider.draw(canvas);
        }
    }
}
