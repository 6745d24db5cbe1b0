package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 标签栏的每一个单独控件
 */
public class IndicatorRadioButton extends RadioButton {
    private OnCheckedUnchangeListener mOnCheckedUnchangeListener;

    public IndicatorRadioButton(Context context) {
        super(context);
    }

    public IndicatorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept, and null removes it.
     */
    public void setOnCheckedUnchangeListener(OnCheckedUnchangeListener listener) {
        mOnCheckedUnchangeListener = listener;
    }

    @Override
    public void toggle() {
        // RadioButton.toggle does nothing on a button that is already checked. This is the only
        // hook for tapping the selected tab again, and it fires before super.toggle.
        if (isChecked()) {
            // 按下已经被选中的标签
            if (mOnCheckedUnchangeListener != null) {
                mOnCheckedUnchangeListener.onCheckedUnchange(this);
            }
        }

        super.toggle();
    }

    /**
     * Interface definition for a callback to be invoked when an already
     * checked RadioButton is toggled again.
     * 
     */
    public interface OnCheckedUnchangeListener {
        /**
         * Called when an already checked RadioButton is toggled.
         * 
         * @param button
         *            The RadioButton that was toggled.
         */
        public void onCheckedUnchange(RadioButton button);
    }
}
