/*
 * A list adapter that can be set as the click listener on child views inside its rows. Each click
 * is passed to the registered OnListItemChildClickListener together with this adapter and the
 * clicked view. When no listener is set, clicks are ignored.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 在ListView包含子控件的情况下实现ListView监听点击事件
 * 
 */
public abstract class ClickableListBaseAdapter extends ListBaseAdapter
		implements View.OnClickListener {
	protected OnListItemChildClickListener mOnListItemChildClickListener;

	public void setOnListItemChlidClickListener(
			OnListItemChildClickListener l) {
		mOnListItemChildClickListener = l;
	}

	public ClickableListBaseAdapter(Context context, int itemRsId) {
		super(context, itemRsId);
	}

	public ClickableListBaseAdapter(Context context, int itemRsId,
			List<?> list) {
		super(context, itemRsId, list);
	}

	@Override
	public void onClick(View v) {
		// The listener may be replaced at any time, and the current one is read on each click.
		if (mOnListItemChildClickListener != null) {
			mOnListItemChildClickListener
					.onItemChildClick(this, v);
		}
	}
}
