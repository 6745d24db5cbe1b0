/*
 * Fills auction rows with a small picture, a title and an optional validity line. view2Holder
 * caches the three child views in an AuctionViewHolder. bindView casts each item to AuctionData
 * and writes its picture URL, title and end time into those cached views. The validity line is
 * shown or hidden for each row, so a recycled row never keeps the previous item's state.
 */
package com.taobao.etaoshopping.auctionlist.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.auctionsearch.AuctionData;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.common.ImageUrlUtil;

public class AuctionListAdapter extends ListBaseAdapter {

	public AuctionListAdapter(Context context, int item_view_id) {
		super(context, item_view_id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.taobao.datalogic.ListBaseAdapter#view2Holder(android.view.View)
	 */
	@Override
	protected ViewHolder view2Holder(View con) {
		AuctionViewHolder tmpholder = null;
		if (con != null) {
			tmpholder = new AuctionViewHolder();
			tmpholder.picView = (ImageView) con.findViewById(R.id.auction_pic);
			tmpholder.titleView = (TextView) con
					.findViewById(R.id.auction_title);
			tmpholder.timeView = (TextView) con.findViewById(R.id.auction_time);
		}
		return tmpholder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.taobao.datalogic.ListBaseAdapter#bindView(android.taobao.
	 * datalogic.ViewHolder, android.taobao.datalogic.ItemDataObject)
	 */
	@Override
	protected void bindView(ViewHolder holder, ItemDataObject itemDataObj) {
		AuctionData dataObject = (AuctionData) itemDataObj;
		AuctionViewHolder auctionHolder = (AuctionViewHolder) holder;

		// The picture URL is rebuilt for the small image size before setImageDrawable loads it
		// into the row's image view.
		String url = ImageUrlUtil.buildImageUrl(dataObject.pictUrl,
				ImageUrlStrategy.imageSizeSmall, true);
		setImageDrawable(url, auctionHolder.picView);

		auctionHolder.titleView.setText(dataObject.title);
		// endTime needs at least 10 characters, and only the first 10 follow the label; for
		// example, a 19-character value shows only its first 10. An empty or shorter value hides
		// the line with GONE, so it takes no space.
		if (!TextUtils.isEmpty(dataObject.endTime) && dataObject.endTime.length() > 9) {
			auctionHolder.timeView.setText("有效期至：" + dataObject.endTime.substring(0, 10));
			auctionHolder.timeView.setVisibility(View.VISIBLE);
		} else {
			auctionHolder.timeView.setVisibility(View.GONE);
		}
	}

}
