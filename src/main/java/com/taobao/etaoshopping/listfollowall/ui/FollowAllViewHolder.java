/*
 * Caches one row's section header layout and label, avatar picture and nickname so bindView can
 * show, hide and fill them without lookups.
 */
package com.taobao.etaoshopping.listfollowall.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FollowAllViewHolder extends ViewHolder {

	public TextView topTextView;
	public RelativeLayout topLayout;
	public ImageView picture;
	public TextView nickname;
}
