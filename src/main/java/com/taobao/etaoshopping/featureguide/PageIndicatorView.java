/*
 * Draws a row of page dots. Each setPageIndex call clears the row and adds up to four dot images
 * for the group of four pages holding the current page, with the current page's dot focused.
 */
package com.taobao.etaoshopping.featureguide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.etaoshopping.R;

import unnamed.AppConfig;

public class PageIndicatorView extends LinearLayout {

	private Context	context	= null;

	/**
	 * Holds the page total from the last two-argument call, which setPageIndex(int) reuses.
	 */
	private int		count	= 0;

	public PageIndicatorView(final Context context) {
		super(context);
		init(context);
	}

	public PageIndicatorView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
	}

	public void setPageIndex(final int index) {
		setPageIndex(index, count);
	}

	public void setPageIndex(int index, final int count) {
		removeAllViews();
		// index arrives zero-based and becomes one-based here. For example, index 5 becomes 6, 6 %
		// 4 is not 0, and 6 / 4 * 4 gives 4, so dots for pages 5 to 8 are drawn (capped at count)
		// and the second is focused.
		index++;
		this.count = count;
		// With one page or none, the row stays empty.
		if (count > 1) {
			// first page of the group of four that contains the current page
			int imagecount = index % 4 == 0 ? index / 4 - 1 : index / 4;
			imagecount *= 4;
			// Only an input index of -1 gets here negative: it becomes 0, then 0 / 4 - 1 gives -4,
			// which is clamped to the first group.
			if (imagecount < 0) {
				imagecount = 0;
			}
			for (int i = 0; i < 4; i++) {
				if (imagecount + i + 1 > count) {
					break;
				}
				if (count >= 2) {
					final ImageView image = new ImageView(context);
					final LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.leftMargin = (int) (10 * AppConfig.density);
					params.rightMargin = (int) (10 * AppConfig.density);
					image.setLayoutParams(params);
					if (imagecount + i + 1 == index) {
						image.setImageResource(R.drawable.page_indicator_focused);
					}
					else {
						image.setImageResource(R.drawable.page_indicator);
					}
					addView(image);
				}
			}
		}
	}
}
