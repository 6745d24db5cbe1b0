/*
 * Holds the name, category icon, store badge, distance, address and coupon views of one
 * collected-place row.
 */
package com.taobao.etaoshopping.listcollected;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

public class CollectedViewHolder extends ViewHolder{
	
	public TextView nameView;
	public ImageView categoryView;
	public ImageView taobaoBadgeView;
	public TextView distanceView;
	public TextView addressView;
	public TextView couponView;
}
