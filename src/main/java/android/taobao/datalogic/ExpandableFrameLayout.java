/*
 * A FrameLayout that can paint a filled rectangle behind its children to show a pressed state.
 * Callers set the color with setSelector, the area with setSellectedRect, and turn drawing on or
 * off with setActionDown. dispatchDraw paints the rectangle before drawing the children, so the
 * children appear on top of it.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 添加了画点击效果的FrameLayout
 */
public class ExpandableFrameLayout extends FrameLayout {

    private Rect mSellectRect;
    private Paint mPaint;
    
    /**
     * 默认为false
     */
    private boolean isActionDown = false;

    public ExpandableFrameLayout(Context context) {
        super(context);
    }

    public ExpandableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 设置按下去的颜色
     * @param color
     */
    public void setSelector(int color) {
        mPaint = new Paint();
        mPaint.setColor(color);
    }
    
    /**
     * 设置画rect的区域
     * @param rect
     */
    public void setSellectedRect(Rect rect) {
        mSellectRect = rect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updateSellectRect(canvas);
        super.dispatchDraw(canvas);
    }
    
    /**
     * 设置当按下时，控制是否需要画界面
     * @param isActionDown 为ture时画，为false不画
     */
    public void setActionDown(boolean isActionDown) {
        // This does not call invalidate, so the change appears only at the next redraw, such as
        // the one setSellectedRect triggers.
        this.isActionDown = isActionDown;
    }
    
    /**
     * 更新点击的颜色rect
     * @param canvas
     */
    public void updateSellectRect(Canvas canvas){
        // When drawing is enabled, both setSelector and setSellectedRect must have been called, or
        // drawRect gets a null argument.
        if(isActionDown) {
            canvas.drawRect(mSellectRect, mPaint);
        }
    }
}
