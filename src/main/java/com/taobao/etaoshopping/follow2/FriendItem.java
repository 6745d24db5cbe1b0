/*
 * A suggested user to follow, with a hint for the first item of a group and whether the user is
 * already followed.
 */
package com.taobao.etaoshopping.follow2;

import android.taobao.datalogic.ItemDataObject;

/**
 * 推荐关注的人
 */
public class FriendItem extends ItemDataObject {

	public String userId;
	public String nick;
	public String headPic;
	public String type;
	/** 一组的第一项上的说明 */
	public String hint;
	public boolean followed;

}
