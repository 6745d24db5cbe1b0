/*
 * Profile result built by UserInfoConnectorHelper; its text fields stay null and its counts stay 0
 * until a successful parse fills them.
 */
package com.taobao.etaoshopping.userinfo;

import android.taobao.dataservice.ResultDataObject;

public class UserInfoData2 extends ResultDataObject {

	private static final long	serialVersionUID	= 1L;

	public String				tuiUserId			= null;
	public String				tuiUserNick			= null;
	public String				headPic				= null;
	public String				description			= null;
	public String				type				= null;
	public String				canPublish			= null;

	public int					followsCount;
	public int					fansCount;
}
