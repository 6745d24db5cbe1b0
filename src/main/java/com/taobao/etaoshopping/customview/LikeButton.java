/*
 * A checkable button whose text is a like count, where checked means liked. It reads its initial
 * state and an optional button drawable from the LikeButton styleable. Each toggle flips the state
 * and then moves the count by one toward the new state, never below zero.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.taobao.etaoshopping.ResourceIds;

/**
 * “赞”按钮：选中表示已赞，旁边显示赞的总数；点一下赞或取消赞，总数随之加一或减一
 */
public class LikeButton extends CompoundButton {

	private int num;

	public LikeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.LikeButton);
		boolean liked = a.getBoolean(ResourceIds.Styleable.LikeButton_liked, false);
		Drawable button = a.getDrawable(ResourceIds.Styleable.LikeButton_likebutton);
		a.recycle();
		if (button != null) {
			setButtonDrawable(button);
		}
		// setChecked does not go through toggle, so setting the initial state leaves the count
		// unchanged.
		setChecked(liked);
	}

	/** 赞的总数 */
	public void setInitNum(int num) {
		this.num = num;
		setText(String.valueOf(num));
	}

	/** 总数随当前的状态加一(已赞)或减一 */
	public void modifyOne() {
		// Reads the state after the flip: 5 becomes 6 when the button is now liked, 5 becomes 4
		// when it is not, and 0 stays 0.
		setInitNum(isChecked() ? num + 1 : Math.max(0, num - 1));
	}

	@Override
	public void toggle() {
		// The state must flip before modifyOne, which reads it.
		super.toggle();
		modifyOne();
	}
}
