/*
 * Holds the title, distance and address views that SimpleShopSearchListAdapter fills.
 */
package com.taobao.etaoshopping.search.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.TextView;

public class SimpleShopSearchViewHolder extends ViewHolder {
	public TextView titleView;
	public TextView distanceView;
	public TextView addressView;
}
