/*
 * A user found by search, also used for a user's profile. It holds the user's id, nick and head
 * picture, description, follow and fan counts, type and follow status, plus an error code and
 * message.
 */
package com.taobao.etaoshopping.search.user;

import android.taobao.dataservice.ResultDataObject;

/**
 * 搜到的用户，也是打开的用户资料
 */
public class SearchUserItem extends ResultDataObject {

	private static final long serialVersionUID = 1L;

	public String tuiUserId;
	public String tuiUserNick;
	public String headPic;
	public String description;
	public int followsCount;
	public int fansCount;
	public String type;
	/** 看的人是否已关注："1" 已关注 */
	public String followStatus;
	public String errorCode;
	public String errorMessage;

}
