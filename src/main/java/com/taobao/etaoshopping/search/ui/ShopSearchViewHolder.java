/*
 * Caches the child views of a shop search row, so ShopSearchListAdapter looks them up once in
 * view2Holder and fills them in bindView.
 */
package com.taobao.etaoshopping.search.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

public class ShopSearchViewHolder extends ViewHolder {
	public TextView nameView;
	public ImageView categoryView;
	public ImageView taobaoView;
	public TextView distanceView;
	public TextView addressView;
	public TextView couponView;
	public ImageView collectView;	//收藏标记
}
