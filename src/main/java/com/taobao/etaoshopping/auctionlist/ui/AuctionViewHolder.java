/*
 * Caches the picture, title and validity-time views of one auction row for binding.
 */
package com.taobao.etaoshopping.auctionlist.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

public class AuctionViewHolder extends ViewHolder {
	public TextView titleView;
	public ImageView picView;
	public TextView timeView;
}
