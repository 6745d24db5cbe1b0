/*
 * Binds search results to rows that show an image, title, price, address and distance. view2Holder
 * looks up each of those views by id once per row view, and bindView fills them from an
 * AuctionItem. Rows whose address or distance is empty hide that view entirely.
 */
package com.taobao.etaoshopping.search.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

import unnamed.AuctionItem;
import unnamed.AuctionSearchViewHolder;
import unnamed.StringUtils;

/**
 * combine the views of result list
 */
public class AuctionSearchListAdapter extends ListBaseAdapter {

	public AuctionSearchListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject object) {
		AuctionItem item = (AuctionItem) object;
		AuctionSearchViewHolder vHolder = (AuctionSearchViewHolder) holder;
		// %s is replaced by item.picUrl to form the thumbnail URL. If setImageDrawable returns
		// false, the placeholder is set as the background.
		String picurl ="http://img02.imagecdn.example/tps/%s_100x100.jpg";
		if (!setImageDrawable(String.format(picurl, item.picUrl), vHolder.imageView)) {
			vHolder.imageView.setBackgroundResource(R.drawable.tupian_bg);
		}

		vHolder.titleView.setText(item.title);
		vHolder.priceView.setText(item.price);

		// GONE, not INVISIBLE, so an empty address takes no space. Each branch sets visibility
		// explicitly, so a reused row never keeps a state from an earlier item.
		if (StringUtils.isEmpty(item.address)) {
			vHolder.addressView.setVisibility(View.GONE);
		} else {
			vHolder.addressView.setText(item.address);
			vHolder.addressView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(item.distance)) {
			vHolder.distanceView.setVisibility(View.GONE);
		} else {
			vHolder.distanceView.setText(item.distance);
			vHolder.distanceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		ViewHolder vHolder = null;
		// A null view gives a null holder; otherwise every field is looked up by id in the row
		// layout.
		if (view != null) {
			vHolder = new AuctionSearchViewHolder();
			((AuctionSearchViewHolder) vHolder).imageView = (ImageView) view.findViewById(R.id.goodsimage);
			((AuctionSearchViewHolder) vHolder).titleView = (TextView) view.findViewById(R.id.title);
			((AuctionSearchViewHolder) vHolder).priceView = (TextView) view.findViewById(R.id.price);
			((AuctionSearchViewHolder) vHolder).addressView = (TextView) view.findViewById(R.id.address);
			((AuctionSearchViewHolder) vHolder).distanceView = (TextView) view.findViewById(R.id.distance);
		}
		return vHolder;
	}
}
