/*
 * Binds draft items to list rows. view2Holder caches a row's content and time views in a
 * DraftHolder, and bindView fills them from a PublishFeedData.
 */
package com.taobao.etaoshopping.drafts;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.publish.PublishFeedData;

public class ListDraftsAdapter extends ListBaseAdapter{

	public ListDraftsAdapter(Context context, int initialSize) {
		super(context, initialSize);
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		DraftHolder holder = null;
		// A null view gives a null holder rather than an exception.
		if (view != null) {
			holder = new DraftHolder();
			holder.contentView = (TextView) view.findViewById(R.id.content);
			holder.timeView = (TextView) view.findViewById(R.id.publishtime);
		}
		return holder;
	}

	@Override
	protected void bindView(ViewHolder viewholder, ItemDataObject data) {
		// Both casts assume the holder came from view2Holder and every item is a PublishFeedData;
		// any other type throws ClassCastException.
		DraftHolder holder = (DraftHolder) viewholder;
		PublishFeedData dataObject = (PublishFeedData) data;
		holder.timeView.setText(dataObject.publishTime);
		holder.contentView.setText(dataObject.content);
	}
}
