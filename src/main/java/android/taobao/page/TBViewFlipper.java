/*
 * ViewFlipper that can stop passing touch and key events to its pages while dispatch is disabled.
 */
package android.taobao.page;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * 翻页器：翻页动画进行时不把触摸和按键交给页面
 */
public class TBViewFlipper extends ViewFlipper {

	private boolean dispatchEnable = true;

	public TBViewFlipper(Context context) {
		super(context);
	}

	public void setDispathEnable(boolean enable) {
		dispatchEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true while disabled consumes the touch, so no page receives it.
		return dispatchEnable ? super.dispatchTouchEvent(event) : true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While disabled, key events report not handled and never reach the pages.
		return dispatchEnable && super.dispatchKeyEvent(event);
	}
}
