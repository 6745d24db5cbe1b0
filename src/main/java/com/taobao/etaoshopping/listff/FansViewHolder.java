/*
 * Caches one row's avatar image view and nickname text view so binding needs no repeated lookups.
 */
package com.taobao.etaoshopping.listff;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

public class FansViewHolder extends ViewHolder {

	public ImageView headIcon;
	public TextView nickname;
}
