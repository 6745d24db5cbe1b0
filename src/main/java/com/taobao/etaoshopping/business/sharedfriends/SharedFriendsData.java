/*
 * Result of the shared-friends lookup; an errorCode of "0" marks success.
 */
package com.taobao.etaoshopping.business.sharedfriends;

import android.taobao.dataservice.ResultDataObject;

/**
 * 推荐过这家店铺的好友
 */
public class SharedFriendsData extends ResultDataObject {
	private static final long serialVersionUID = 1L;

	public String errorCode;
	/**
	 * Starts empty rather than null, so a failed parse still leaves an empty array.
	 */
	public SharedFriend[] friends = new SharedFriend[0];
}
