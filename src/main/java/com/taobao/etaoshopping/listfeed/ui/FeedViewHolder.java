/*
 * Caches the views of one plain feed row built from the listfeeditem layout. These are the author,
 * the like button, the text, a picture block with a count badge, a shop block with a category
 * icon, a separator line and up to two comment previews with a total-count link.
 */
package com.taobao.etaoshopping.listfeed.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.customview.LikeButton;

public class FeedViewHolder extends ViewHolder{
	public ImageView icon;
	public LikeButton like;
	public TextView time;
	public TextView userNick;
	public TextView feedContent;
	public RelativeLayout picLayout;
	public ImageView pic;
	public ImageView picNum;
	public LinearLayout shopLayout;
	public ImageView poiCat;
	public TextView shopName;
	public LinearLayout commentLayout;
	public ImageView solidLine;
	public TextView comment1;
	public TextView comment2;
	public TextView totalComment;
}
