/*
 * Serializable record holding one user entry from the follow list: nick, user id, head picture and
 * type, all strings that start as null.
 */
package com.taobao.etaoshopping.follow2;

import android.taobao.dataservice.ResultDataObject;

public class FollowItem extends ResultDataObject{

	private static final long serialVersionUID = 1L;
	
	public String nick = null;
	public String userId = null;
	public String headPic = null;
	public String type = null;

}
