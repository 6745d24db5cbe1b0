/*
 * Holds the divider, avatar, nick, time and content views of one comment row;
 * ListCommentListAdapter.view2Holder fills these fields and its bindView reads them.
 */
package com.taobao.etaoshopping.listcomment;

import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommentViewHolder extends ViewHolder{
	public View divider;
	public ImageView icon;
	public TextView nick;
	public TextView time;
	public TextView content;
}
