/*
 * One user who liked a feed; LikeListHelper fills headImg from the reply's headPic.
 */
package com.taobao.etaoshopping.business.likelist;

import android.taobao.datalogic.ItemDataObject;

/**
 * 赞过一条推荐的用户
 */
public class LikeDataObject extends ItemDataObject {

	public String tuiUserId;
	public String tuiUserNick;
	public String headImg;

}
