/*
 * One friend who recommended a shop, filled by SharedFriendsHelper from tuiUserId and tuiUserNick.
 */
package com.taobao.etaoshopping.business.sharedfriends;

import java.io.Serializable;

/**
 * 推荐过这家店铺的一位好友
 */
public class SharedFriend implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tuiUserId;
	public String nick;
}
