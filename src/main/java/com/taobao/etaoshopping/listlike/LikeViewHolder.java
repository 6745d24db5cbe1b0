/*
 * Caches one row's avatar image view and nickname text view for the like list's adapter.
 */
package com.taobao.etaoshopping.listlike;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

public class LikeViewHolder extends ViewHolder {

	public ImageView headIcon;
	public TextView nickname;
}
