/*
 * Binds a ShopSearchItem into a plain three-field row. view2Holder looks up the title, distance
 * and address views once into a SimpleShopSearchViewHolder, and bindView copies the item's name,
 * distance and address into them.
 */
package com.taobao.etaoshopping.search.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.shopsearch.ShopSearchItem;

public class SimpleShopSearchListAdapter extends ListBaseAdapter {

	public SimpleShopSearchListAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject dataObject) {
		SimpleShopSearchViewHolder simpleShopSearchViewHolder = (SimpleShopSearchViewHolder) holder;
		ShopSearchItem item = (ShopSearchItem) dataObject;

		// Unlike ShopSearchListAdapter, no visibility is changed here, so an empty address leaves
		// the address view in place with no text.
		simpleShopSearchViewHolder.titleView.setText(item.name);
		simpleShopSearchViewHolder.distanceView.setText(item.distance);
		simpleShopSearchViewHolder.addressView.setText(item.address);

	}

	@Override
	protected ViewHolder view2Holder(View view) {
		SimpleShopSearchViewHolder holder = null;

		// A null row view yields a null holder.
		if (view != null) {
			holder = new SimpleShopSearchViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.distanceView = (TextView) view.findViewById(R.id.distance);
			holder.addressView = (TextView) view.findViewById(R.id.address);
		}

		return holder;
	}

}
