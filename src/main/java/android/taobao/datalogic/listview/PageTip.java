/*
 * Owns a grey TextView that shows a "current/total" page label, plus its corner margins in pixels.
 * ListRichView measures, positions and draws this view itself and sends it new counts through
 * updateText.
 */
package android.taobao.datalogic.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class PageTip {

	private TextView pageTipView;
	private int horizontalMargin, verticalMargin;

	/**
	 * Padding is 5dp per side, and the 17 uses TextView's default sp unit. The margins are 25dp
	 * and 20dp, so at density 2 they come to 50 and 40 pixels.
	 */
	public PageTip(Context context, ViewGroup parent) {
		float density = context.getResources().getDisplayMetrics().density;

		pageTipView = new TextView(context);
		pageTipView.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		pageTipView.setTextSize(17);
		pageTipView.setBackgroundColor(0xff888888);
		pageTipView.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);

		pageTipView.setText("0/0 页");
		pageTipView.setTextColor(Color.WHITE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pageTipView.setLayoutParams(params);
		
		DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        
		this.horizontalMargin = (int) (25 * dm.density);
		this.verticalMargin = (int)(20 * dm.density);
	}

	/**
	 * A first visible position of 0 always shows page 1. Otherwise the item index is divided by
	 * pageSize, for example 49/20+1 = 3. The total rounds up: (95+19)/20 = 5, and a total of 0
	 * gives 0. A pageSize of 0 throws ArithmeticException.
	 */
	public void updateText(int currentItemCountIndex, int pageSize, int totalCount,
			int realFirstVisiblePosition) {
		
		int currentPageIndex;
		if (realFirstVisiblePosition == 0) {
			currentPageIndex = 1;
		} else {
			currentPageIndex = currentItemCountIndex / pageSize + 1;
		}
		int totalPageCount = (totalCount + pageSize - 1) / pageSize;
		String pageTipStr = String.format("%s/%s 页", currentPageIndex, totalPageCount);
		pageTipView.setText(pageTipStr);
	}

	public TextView getPageTipView() {
		return pageTipView;
	}

	public int getHorizontalMargin() {
		return horizontalMargin;
	}

	public int getVerticalMargin() {
		return verticalMargin;
	}
}
