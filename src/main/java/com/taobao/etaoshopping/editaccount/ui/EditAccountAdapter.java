/*
 * List adapter whose bindView fills nothing and whose view2Holder always returns null, so each row
 * shows only what its inflated layout contains.
 */
package com.taobao.etaoshopping.editaccount.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;

public class EditAccountAdapter extends ListBaseAdapter {

	private View.OnClickListener	mClickListener	= null;

	public EditAccountAdapter(final Context context, final int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject dataItem) {
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		return null;
	}

}
