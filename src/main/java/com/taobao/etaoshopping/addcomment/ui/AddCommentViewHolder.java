/*
 * Caches a comment row's icon and text-entry views for AddCommentAdapter.
 */
package com.taobao.etaoshopping.addcomment.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.EditText;
import android.widget.ImageView;

public class AddCommentViewHolder extends ViewHolder {
	
	public ImageView icon;
	public EditText editText;

}
