/*
 * One comment on a feed, with its id, author id and nick, head picture, time and text, all as
 * strings.
 */
package com.taobao.etaoshopping.comment;

import android.taobao.datalogic.ItemDataObject;

/**
 * 一条评论
 */
public class CommentData extends ItemDataObject {

	public String commentId;
	public String tuiUserId;
	public String tuiUserNick;
	public String commentTime;
	public String headPic;
	public String content;

}
