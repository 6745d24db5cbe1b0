/*
 * Shows banner items as images. view2Holder stores each row's image view in a holder, and bindView
 * loads the item's image URL into that view as a background drawable.
 */
package com.taobao.etaoshopping.mainbanner.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;

import com.taobao.etaoshopping.R;

import unnamed.BannerItem;
import unnamed.MainBannerViewHolder;

public class MainBannerListAdapter extends ListBaseAdapter {

	public MainBannerListAdapter(Context context, int resource) {
		super(context, resource);

	}


	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject object) {
		BannerItem item = (BannerItem) object;
		MainBannerViewHolder vHolder = (MainBannerViewHolder) holder;
		// When setBackgroundDrawable returns false, the image view gets the fixed placeholder
		// background instead, so a recycled row does not keep an earlier banner's picture.
		if (!setBackgroundDrawable(item.imageUrl, vHolder.imageView)) {
			vHolder.imageView.setBackgroundResource(R.drawable.tupian_bg);
		}
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		ViewHolder vHolder = null;
		// A null view gives a null holder.
		if (view != null) {
			vHolder = new MainBannerViewHolder();		
			((MainBannerViewHolder) vHolder).imageView = (ImageView) view.findViewById(R.id.image);
		}
		return vHolder;
	}

}
