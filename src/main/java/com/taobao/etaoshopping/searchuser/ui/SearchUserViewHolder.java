/*
 * Caches a search-user row's nickname view and follow toggle for SearchUserListAdapter.
 */
package com.taobao.etaoshopping.searchuser.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SearchUserViewHolder extends ViewHolder {
	public TextView nickView;	//昵称
	public ToggleButton followButton;	//关注按钮
}
