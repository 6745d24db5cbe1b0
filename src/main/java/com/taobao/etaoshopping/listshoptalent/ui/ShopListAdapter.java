/*
 * Fills shop rows from CollectedItem data. view2Holder caches a row's photo, name and attention
 * button, and bindView then fills them for each item. The photo is a 60x60 image built from
 * pictUrl, with a placeholder background when no image is set. Each attention button gets the
 * shared click listener and carries its item as a tag, so one listener can tell which shop was
 * tapped.
 */
package com.taobao.etaoshopping.listshoptalent.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

import com.taobao.etaoshopping.collectedpoi.CollectedItem;

import unnamed.ShopViewHolder;

public class ShopListAdapter extends ListBaseAdapter {
	private View.OnClickListener mClickListener = null;

	public ShopListAdapter(Context context, int requestId) {
		super(context, requestId);
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject item) {
		// Both casts assume the holder came from view2Holder and the item is a CollectedItem. Any
		// other type throws ClassCastException.
		ShopViewHolder viewHolder = (ShopViewHolder) holder;
		CollectedItem shopItem = (CollectedItem) item;

		String photoUrl = String.format(
				"http://img02.shop-cdn.example/tps/%s_60x60.jpg",
				shopItem.pictUrl);
		// When setImageDrawable reports false, the row falls back to the tupian_bg background.
		boolean hasIMage = setImageDrawable(photoUrl, viewHolder.photo);
		if (!hasIMage)
		{
			viewHolder.photo.setBackgroundResource(R.drawable.tupian_bg);
		}
		viewHolder.shopName.setText(shopItem.name);
		viewHolder.attention.setOnClickListener(mClickListener);
		// The tag is the bound item, so the click listener reads the shop from the clicked view
		// rather than from the row position.
		viewHolder.attention.setTag(shopItem);
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		// A null row view yields a null holder.
		ShopViewHolder holder = null;
		if (view != null) {
			holder = new ShopViewHolder();
			holder.photo = (ImageView) view
					.findViewById(R.id.shopattentionitem_photo);
			holder.shopName = (TextView) view
					.findViewById(R.id.shopattentionitem_shopname);
			holder.attention = (Button) view.findViewById(R.id.attention);
		}
		return holder;
	}
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		// Only rows bound after this call get the new listener. Rows already bound keep the old
		// one until they are bound again.
		mClickListener = listener;
	}
}
