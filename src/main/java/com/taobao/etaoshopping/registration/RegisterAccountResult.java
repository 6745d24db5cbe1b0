/*
 * Profile returned by registration. After a successful parse, strings default to "" and counts to
 * 0 when the reply omits them, because the helper reads them with opt calls.
 */
package com.taobao.etaoshopping.registration;

import android.taobao.dataservice.ResultDataObject;

public class RegisterAccountResult extends ResultDataObject {
	private static final long serialVersionUID = 1L;
	// 用户唯一标识
	public String tuiUserId;
	// 推荐user帐号
	public String tuiUserNick;
	// 用户头像
	public String headPic;
	// 描述
	public String description = null;
	// 发布权限
	public String canPublish = null;
	// 关注数量
	public int followsCount;
	// 粉丝数量
	public int fansCount;
	// 用户类型
	public String type;
}
