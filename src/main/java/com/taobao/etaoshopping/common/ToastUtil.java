/*
 * Shows custom toasts whose view is a single TextView. Every public method ends in
 * showStyledToast: plain toasts sit at the top, full width, 45 dp down with white text, and right
 * or wrong toasts are centered with black text and a background chosen by the flag. Overloads
 * taking a resource id resolve it to text first.
 */
package com.taobao.etaoshopping.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.etaoshopping.R;

public class ToastUtil {
	public static void showToast(Context ctx, CharSequence toastString) {
		showToastForTime(ctx, toastString, Toast.LENGTH_SHORT);
	}

	public static void showToastForTime(Context ctx, CharSequence toastString,
			int lastTime) {
		// The 45 dp offset is converted to pixels, so at a density of 2.0 the toast sits 90 px
		// below the top.
		showStyledToast(ctx, toastString, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
						ctx.getResources().getDisplayMetrics()), android.R.color.white,
				R.drawable.toast_top_bg, lastTime);
	}

	public static void showRightOrWrongToast(Context ctx, CharSequence toastString,
			boolean isRight) {
		showRightOrWrongToastForTime(ctx, toastString, isRight, Toast.LENGTH_SHORT);
	}

	public static void showRightOrWrongToast(Context ctx, int str_resId, boolean isRight) {
		showRightOrWrongToastForTime(ctx, str_resId, isRight, Toast.LENGTH_SHORT);
	}

	public static void showRightOrWrongToastForTime(Context ctx, int str_resId,
			boolean isRight, int lastTime) {
		showRightOrWrongToastForTime(ctx, ctx.getResources().getText(str_resId),
				isRight, lastTime);
	}

	public static void showRightOrWrongToastForTime(Context ctx,
			CharSequence toastString, boolean isRight, int lastTime) {
		if (isRight) {
			showStyledToast(ctx, toastString, Gravity.CENTER, 0, 0, R.color.text_color_black,
					R.drawable.toast_center_right, lastTime);
		} else {
			showStyledToast(ctx, toastString, Gravity.CENTER, 0, 0, R.color.text_color_black,
					R.drawable.toast_center_wrong, lastTime);
		}
	}

	/**
	 * colorid and bgres_id are resource ids, not raw colors; lastTime goes straight to
	 * setDuration, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG. A Toast must be built on a
	 * thread with a Looper, normally the UI thread.
	 */
	public static void showStyledToast(Context ctx, CharSequence toastString,
			int gravity, int xOffset, int yOffset, int colorid, int bgres_id,
			int lastTime) {
		Toast toast = new Toast(ctx);
		TextView tv = new TextView(ctx);
		tv.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// Caps the text at 300 dp so long messages wrap instead of spanning wide screens.
		tv.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
				ctx.getResources().getDisplayMetrics()));
		tv.setText(toastString);
		tv.setTextColor(ctx.getResources().getColor(colorid));
		tv.setBackgroundResource(bgres_id);
		tv.setGravity(Gravity.CENTER);

		toast.setDuration(lastTime);
		toast.setView(tv);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
