/*
 * Builds the pull-to-refresh header in code as a vertical stack: a shadow image on top and a
 * full-width row below. The row holds a square icon box at the left, where the arrow and a hidden
 * progress bar overlap at the centre, and a centred status label. The getters hand these views to
 * DownRefreshHeadViewManager, which changes their visibility, text and animation as the refresh
 * state changes.
 */
package android.taobao.datalogic.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头布局
 */
public class DownRefreshHeadView extends LinearLayout {
    /**
     * 状态图标的左边距
     */
    public static int STATE_ICON_LEFT_PADDING = 30;

    public int TIMECOLOR = 0x00b89766;
    /**
     * 箭头
     */
    private ImageView mArrow;

    /**
     * 刷新中等待效果
     */
    private ProgressBar mProgressbar;

    /**
     * 状态显示条
     */
    private TextView mrefreshState;

    /**
     * The manager measures this row as the content height, which sets how far the header must be
     * pulled to reach state 0.
     */
    private RelativeLayout mLayout;

    public DownRefreshHeadView(Context context) {
        super(context);
        // Without drawables the arrow and shadow images stay empty, and only the progress bar gets
        // a default.
        init(context, null, null, null);
    }

    public DownRefreshHeadView(final Context context, Drawable demo, ProgressBar progressbar, Drawable shadow) {
        super(context);
        init(context, demo, progressbar, shadow);
    }

    public DownRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, null, null, null);
    }

    /**
     * Shared by all three constructors; sizes are given in dp and multiplied by the screen
     * density.
     */
    private void init(Context context, Drawable demo, ProgressBar progressbar, Drawable shadow) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        float density = getResources().getDisplayMetrics().density;

        this.setOrientation(VERTICAL);

        this.setGravity(Gravity.CENTER);
        ImageView shadowlineiamge = new ImageView(context);
        shadowlineiamge.setImageDrawable(shadow);

        addView(shadowlineiamge);

        mLayout = new RelativeLayout(context);
        // Full parent width and wrap-content height.
        ViewGroup.LayoutParams relativeLayout_Params = new ViewGroup.LayoutParams(-1, -2);

        addView(mLayout, relativeLayout_Params);

        // 头布局左侧状态图标区域
        FrameLayout mlogoBack = new FrameLayout(context);
        // At density 2 the icon box is 100 px square and, with the default left padding of 30,
        // sits 60 px from the left edge.
        RelativeLayout.LayoutParams logo_layout = new RelativeLayout.LayoutParams((int) (50 * density),
                (int) (50 * density));
        logo_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        logo_layout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The static value is read each time a header is built, so changing it affects only
        // headers created afterwards.
        float paddingleft = STATE_ICON_LEFT_PADDING * density;
        logo_layout.leftMargin = (int) (paddingleft);

        mLayout.addView(mlogoBack, logo_layout);

        // 箭头
        ImageView arrow = new ImageView(context);
        FrameLayout.LayoutParams arrow_Params = new FrameLayout.LayoutParams(-2, -2);
        arrow_Params.gravity = Gravity.CENTER;
        mlogoBack.addView(arrow, arrow_Params);
        mArrow = arrow;
        mArrow.setImageDrawable(demo);

        // progressbar
        if (null == progressbar) {
            // The fallback is a small platform-styled spinner; either way it starts GONE and is
            // only shown while refreshing.
            progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        }

        FrameLayout.LayoutParams progress_Params = new FrameLayout.LayoutParams(-2, -2);
        progress_Params.gravity = Gravity.CENTER;
        mlogoBack.addView(progressbar, progress_Params);
        progressbar.setVisibility(View.GONE);
        mProgressbar = progressbar;

        // 刷新状态文字描述信息
        LinearLayout abovelogo = new LinearLayout(context);

        abovelogo.setGravity(Gravity.CENTER_HORIZONTAL);
        abovelogo.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams abovelogo_params = new RelativeLayout.LayoutParams(-2, -2);
        abovelogo_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mLayout.addView(abovelogo, abovelogo_params);

        // The initial text is the same one the manager sets for state 3, so a new header looks
        // like the done state.
        TextView refreshState = new TextView(context);

        refreshState.setText("下拉刷新");
        refreshState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refreshState.setTextColor(0xff9d9d9d);
        ViewGroup.LayoutParams refreshState_params = new ViewGroup.LayoutParams(-2, -2);

        abovelogo.addView(refreshState, refreshState_params);
        mrefreshState = refreshState;
    }

    // Getters for Arrow, Progressbar, refreshState, and Layout
    public ImageView getArrow() {
        return mArrow;
    }

    public ProgressBar getProgressbar() {
        return mProgressbar;
    }

    public TextView getrefreshStateText() {

        return mrefreshState;

    }

    public RelativeLayout getLayout() {

        return mLayout;
    }

}
