/*
 * Builds a title bar out of a vertical layout: a row holding a left button, a right button and a
 * centred title, with a full-width shadow image stacked below it. The constructor reads the
 * initial drawables, texts and side-button color from XML attributes. It applies them through the
 * public setters, which callers can also use later to change the same three TextViews. After the
 * normal drawing pass, draw() paints black fills into the two top corners so the bar's top edge
 * looks rounded.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.ResourceIds;
import com.taobao.etaoshopping.panel.PanelManager;

/**
 * 统一标题栏视图。
 */
public class ETaoTitleView extends LinearLayout {
    public static final float HEIGHT_DP = 47.5f;

    private TextView mLeftTextView;
    private TextView mRightTextView;
    private TextView mTextView;

    private Paint mPaint;

    /**
     * 构造“标题栏”对象。
     */
    public ETaoTitleView(Context context) {
        this(context, null);
    }

    /**
     * 构造“标题栏”对象。
     * 
     * @param attrs
     *            来自于XML的属性数组。
     */
    public ETaoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices follow the styleable array: 0 and 1 are the left drawable and text, 2 and 3 the
        // right drawable and text, 4 the side-button text color and 5 the title; an absent
        // attribute comes back as null.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.ETaoTitleView);
        Drawable leftDrawable = a.getDrawable(0);
        CharSequence leftStr = a.getText(1);
        Drawable rightDrawable = a.getDrawable(2);
        CharSequence rightStr = a.getText(3);
        CharSequence titleStr = a.getText(5);
        ColorStateList color = a.getColorStateList(4);
        // Without a color attribute both side buttons fall back to opaque white; the title never
        // uses this color.
        if (color == null) {
            color = ColorStateList.valueOf(0xFFFFFFFF);
        }
        // Recycled only after every value has been copied out, since the TypedArray must not be
        // read once recycled.
        a.recycle();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // 如果没有背景，则把背景设置为透明色
        if (getBackground() == null) {
            setBackgroundColor(0x00000000);
        }

        // Vertical, so the bar row sits on top and the shadow image is stacked directly below it.
        setOrientation(VERTICAL);
        RelativeLayout linearLayout = new RelativeLayout(context);
        linearLayout.setBackgroundResource(R.drawable.titlebackground);
        mLeftTextView = new TextView(context);
        mLeftTextView.setId(R.id.title_left);
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeftTextView.setTextColor(color);
        mLeftTextView.setSingleLine(true);
        mLeftTextView.setGravity(Gravity.CENTER);
        mLeftTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the button at 80dp converted to pixels, e.g. 160px at density 2.0; longer text is
        // cut with an ellipsis at the end.
        mLeftTextView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                 dm));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 7dp gap from the left edge; the right button mirrors this gap on its right side.
        lp.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm), 0, 0, 0);
        // -1 is RelativeLayout's TRUE value for rules that take no anchor view.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        linearLayout.addView(mLeftTextView, lp);

        // 右边的按钮
        mRightTextView = new TextView(context);
        mRightTextView.setId(R.id.title_right);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightTextView.setTextColor(color);
        mRightTextView.setSingleLine(true);
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setEllipsize(TextUtils.TruncateAt.END);
        mRightTextView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                dm));
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm), 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        linearLayout.addView(mRightTextView, lp);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The title color comes from a fixed resource, not from the color attribute used by the
        // side buttons.
        mTextView.setTextColor(context.getResources().getColor(R.color.text_color_darker_gray));
        mTextView.setSingleLine(true);
        mTextView.setFocusable(true);
        mTextView.setFocusableInTouchMode(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at 180dp; longer titles end in an ellipsis.
        mTextView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                dm));
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        linearLayout.addView(mTextView, lp);
        
        // FILL_PARENT width makes the row, and with it the right-aligned button, span the whole
        // view.
        addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
        
        ImageView imgPart1 = new ImageView(context);
        // FIT_XY stretches the shadow image to the full width instead of keeping its aspect ratio.
        imgPart1.setScaleType(ImageView.ScaleType.FIT_XY);
        imgPart1.setImageResource(R.drawable.title_shadow);
        LinearLayout.LayoutParams shadowLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(imgPart1, shadowLp);

        // Going through the setters applies attribute values the same way later calls do; a null
        // text or drawable leaves that part of the button empty.
        setLeftText(leftStr);
        setLeftDrawable(leftDrawable);
        // The default left action calls back2 on the PanelManager singleton;
        // setLeftOnClickListener replaces it.
        setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManager.getInstance().back2();
            }
        });

        setRightText(rightStr);
        setRightDrawable(rightDrawable);

        setTitle(titleStr);
        
        // One paint is reused for both corner fills on every draw.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
    }

    /**
     * 设置“左边的图标”。
     * 
     * @param imgLeft
     *            左边的图标。
     */
    public void setLeftDrawable(Drawable imgLeft) {
        // The drawable becomes the TextView background, so any left text is drawn on top of it;
        // null removes it.
        mLeftTextView.setBackgroundDrawable(imgLeft);
    }

    /**
     * 设置“右边的图标”。
     * 
     * @param imgRight
     *            右边的图标。
     */
    public void setRightDrawable(Drawable imgRight) {
        mRightTextView.setBackgroundDrawable(imgRight);
    }

    /**
     * 设置左边的文字。
     */
    public void setLeftText(CharSequence leftStr) {
        mLeftTextView.setText(leftStr);
    }

    /**
     * 设置右边的文字。
     */
    public void setRightText(CharSequence rightStr) {
        mRightTextView.setText(rightStr);
    }

    /**
     * 设置标题。
     * 
     * @param str
     *            标题文字。
     */
    public void setTitle(CharSequence str) {
        mTextView.setText(str);
    }

    /**
     * 设置“左边的单击监听器”。
     * 
     * @param l
     *            监听器对象。
     */
    public void setLeftOnClickListener(OnClickListener l) {
        // Replaces the listener installed by the constructor.
        mLeftTextView.setOnClickListener(l);
    }

    /**
     * 设置“右边的单击监听器”。
     * 
     * @param l
     *            监听器对象。
     */
    public void setRightOnClickListener(OnClickListener l) {
        mRightTextView.setOnClickListener(l);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the corner fills cover them rather than being covered by
        // them.
        super.draw(canvas);

        drawLeftUp(canvas);
        drawRightUp(canvas);
    }

    /*
     * 绘制左上角。
     */
    private void drawLeftUp(Canvas canvas) {
        // Fills the area between the top-left corner and a 15px-radius quarter arc: from (0,15) up
        // to the corner, across to (15,0), then the arc of the 30x30 oval sweeps -90 degrees from
        // its top point back to (0,15). Sizes are raw pixels, not dp.
        Path p = new Path();
        p.moveTo(0, 15);
        p.lineTo(0, 0);
        p.lineTo(15, 0);
        p.arcTo(new RectF(0, 0, 30, 30), -90, -90);
        p.close();
        canvas.drawPath(p, mPaint);
    }

    /*
     * 绘制右上角。
     */
    private void drawRightUp(Canvas canvas) {
        // Mirror of drawLeftUp: the arc of the oval in the rightmost 30px starts at its top point
        // (width-15, 0) and sweeps +90 degrees to (width, 15).
        Path p = new Path();
        p.moveTo(getWidth(), 15);
        p.lineTo(getWidth(), 0);
        p.lineTo(getWidth() - 15, 0);
        p.arcTo(new RectF(getWidth() - 30, 0, getWidth(), 30), -90, 90);
        p.close();
        canvas.drawPath(p, mPaint);
    }

}
