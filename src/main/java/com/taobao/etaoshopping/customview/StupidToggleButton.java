/*
 * A ToggleButton whose toggle does nothing, so a click never flips it by itself. The click handler
 * sees the state from before the click and must call setChecked to change it. Custom on and off
 * texts come from its own styleable when they are given.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.taobao.etaoshopping.ResourceIds;

/**
 * 点击时不改变状态的开关：点击处理读的是点击前的状态，由它决定是否改成另一状态
 */
public class StupidToggleButton extends ToggleButton {

	public StupidToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.StupidToggleButton);
		CharSequence textOff = a.getText(ResourceIds.Styleable.StupidToggleButton_textOff);
		CharSequence textOn = a.getText(ResourceIds.Styleable.StupidToggleButton_textOn);
		a.recycle();
		if (textOff != null) {
			setTextOff(textOff);
		}
		if (textOn != null) {
			setTextOn(textOn);
		}
		// Applying the current state again refreshes the shown text after the new on and off texts
		// have been set.
		setChecked(isChecked());
	}

	@Override
	public void toggle() {
	}
}
