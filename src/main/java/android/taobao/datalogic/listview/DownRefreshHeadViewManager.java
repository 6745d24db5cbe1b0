/*
 * Owns the header view and turns the controller's integer state into what it shows: arrow
 * rotation, label text and progress visibility. The header is measured once, before it is
 * attached, and its full height and content-row height are cached for the controller's padding
 * arithmetic. A top padding of minus the full height hides it, and the controller moves it by
 * calling applyHeadPadding and reading getTopPadding.
 */
package android.taobao.datalogic.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新头布局的管理类
 */
public class DownRefreshHeadViewManager {

    private DownRefreshHeadView headView;
    private TextView stateText;
    private ImageView arrowView;
    private ProgressBar progressView;
    /**
     * 头布局高度
     */
    private int headHeight;
    /**
     * 内容布局高度
     */
    private int layoutHeight;
    /**
     * 头布局宽度
     */
    private int headWidth;
        /**
     * 拉动的提示箭头向上动画
     */
    private RotateAnimation pullUpAnimation;
    /**
     * 拉动的提示箭头向下动画效果
     */
    private RotateAnimation pullDownAnimation;


    public DownRefreshHeadViewManager(Context context, Drawable demo, ProgressBar progressbar, Drawable shadow ) {

        headView = new DownRefreshHeadView(context,demo,progressbar,shadow);

        // 赋值UI成员 
        arrowView = headView.getArrow();
        progressView = headView.getProgressbar();
        stateText = headView.getrefreshStateText();

        // 初始化高宽
        measureChild(headView);
        // The view has no parent yet, so these are its natural sizes, and later layout changes are
        // not picked up.
        headHeight = headView.getMeasuredHeight();
        layoutHeight = headView.getLayout().getMeasuredHeight();
        headWidth = headView.getMeasuredWidth();
        // A negative top padding equal to the full height shifts the whole header above its slot,
        // hiding it.
        headView.setPadding(0, headHeight * -1, 0, 0);
        headView.invalidate();
        // 初始化动画效果

        pullUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Flips the arrow from 0 to -180 degrees around its centre in 250 ms when state 0 is
        // entered, and fillAfter keeps it flipped afterwards.
        pullUpAnimation.setInterpolator(new LinearInterpolator());
        pullUpAnimation.setDuration(250);
        pullUpAnimation.setFillAfter(true);

        // The reverse flip back to 0 degrees, played only when state 1 is reached from state 0.
        pullDownAnimation = new RotateAnimation( -180,0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        pullDownAnimation.setInterpolator(new LinearInterpolator());
        pullDownAnimation.setDuration(200);
        pullDownAnimation.setFillAfter(true);

        Log.v("size","width:" + headWidth + " height:" +headHeight);
    }

    /**
     * 获取头布局view
     * 
     * @return
     */
    public View getView() {

        return headView;
    }

    /**
     * 测量头布局的高宽
     * 
     * @param child
     */
    public void measureChild(View child) {
        // Called from the constructor before the header is attached, it has no layout params yet,
        // so full width and wrap-content height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so no parent width limits the header.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive explicit height is measured exactly, and otherwise UNSPECIFIED lets the view
        // report its natural wrapped height.
        if (lpHeight > 0) {
            childHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * 改变paddingTop, left, right, bottom
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void applyHeadPadding(int left, int top, int right, int bottom) {
        headView.setPadding(left, top, right, bottom);
    }

    /**
     * 头布局paddingTop的值
     * 
     * @return int
     */
    public int getTopPadding() {
        return headView.getPaddingTop();
    }

    /**
     * 头布局的高度
     * 
     * @return int
     */
    public int getHeadHeight() {
        return headHeight;
    }

    /**
     * 内容布局的高度
     * 
     * @return int
     */
    public int getLayoutHeight() {
        return layoutHeight;
    }


    /**
     * 根据状态改变，来设置箭头，提示文字，进度条的改变状态
     * 
     * @param status 0 松开刷新，1 下拉刷新，2 正在刷新，3 完成
     */
    public void updateState(int status, boolean released) {
        // Each case sets progress, arrow and text together for the controller's states 0 to 3, and
        // any other value leaves the views unchanged.
        switch (status) {
        // State 3 leaves the arrow's visibility as it was, so after state 2 sets it GONE the arrow
        // stays hidden until state 1 or 0 shows it again.
        case 3:
            // 当前是完成的状态，我就显示一个提示信息
            progressView.setVisibility(View.GONE);
            arrowView.clearAnimation();
            stateText.setText("下拉刷新");
            Log.v("listview", "当前状态，done");

            break;

        case 1:
            progressView.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            // Clearing first drops the fill-after rotation from state 0, so the arrow points its
            // default way unless the reverse flip is played.
            arrowView.clearAnimation();
            arrowView.setVisibility(View.VISIBLE);
            // 是由松开刷新状态变过来的

            if (released) {
                arrowView.clearAnimation();
                arrowView.startAnimation(pullDownAnimation);
                stateText.setText("下拉刷新");
            } else {

                stateText.setText("下拉刷新");
            }

            Log.v("listview", "当前状态，下拉刷新");
            break;

        case 2:

            // The spinner replaces the arrow while refreshing.
            progressView.setVisibility(View.VISIBLE);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);

            stateText.setText("正在刷新...");
            Log.v("listview", "当前状态,正在刷新...");
            break;

        case 0:

            progressView.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.VISIBLE);
            arrowView.startAnimation(pullUpAnimation);
            stateText.setText("松开即可刷新");
            Log.v("listview", "当前状态，松开刷新");
            break;

        }
    }

}
