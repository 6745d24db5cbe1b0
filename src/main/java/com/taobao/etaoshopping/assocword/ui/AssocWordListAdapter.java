/*
 * Binds suggestion keywords into list rows. view2Holder looks up the row's keyword TextView once
 * and keeps it in a WordViewHolder. bindView then casts each item to SuggestItem and that holder
 * to WordViewHolder, and writes the item's keyword into the cached view.
 */
package com.taobao.etaoshopping.assocword.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.suggest.SuggestItem;

public class AssocWordListAdapter extends ListBaseAdapter {

	public AssocWordListAdapter(Context context, int item_view_id) {
		super(context, item_view_id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.taobao.datalogic.ListBaseAdapter#bindView(android.taobao.
	 * datalogic.ViewHolder, android.taobao.datalogic.ItemDataObject)
	 */
	@Override
	protected void bindView(ViewHolder holder,
			ItemDataObject itemDataObj) {
		// The list data must hold SuggestItem objects and the holder must be a WordViewHolder; any
		// other type throws ClassCastException here.
		SuggestItem dataObject = (SuggestItem) itemDataObj;
		WordViewHolder wordHolder = (WordViewHolder) holder;
		wordHolder.keywordView.setText(dataObject.keyword);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.taobao.datalogic.ListBaseAdapter#view2Holder(android.view.View)
	 */
	@Override
	protected ViewHolder view2Holder(View con) {
		WordViewHolder tmpholder = null;
		// A null row view yields a null holder rather than an empty one.
		if (con != null) {
			tmpholder = new WordViewHolder();
			tmpholder.keywordView = (TextView) con.findViewById(R.id.keyword);
		}
		return tmpholder;
	}

}
