/*
 * Caches the views of one repost row built from the listresendfeeditem layout. It shares the
 * author, like, text and comment views with the plain row, while the resend fields show the
 * reposted feed's text, picture and shop. It has no separator line.
 */
package com.taobao.etaoshopping.listfeed.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.customview.LikeButton;

public class ResendFeedViewHolder extends ViewHolder{
	public ImageView icon;
	public LikeButton like;
	public TextView time;
	public TextView userNick;
	public TextView feedContent;
	public TextView resendContent;
	public RelativeLayout resendPicLayout;
	public ImageView resendPic;
	public ImageView resendPicNum;
	public LinearLayout resendShopLayout;
	public ImageView poiCat;
	public TextView resendShopName;
	public LinearLayout commentLayout;
	public TextView comment1;
	public TextView comment2;
	public TextView totalComment;
}
