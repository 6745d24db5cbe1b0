/*
 * Holds one fan's nick, user id, head picture and type as strings; each stays null until
 * FansDataHelper.syncPaser fills it.
 */
package com.taobao.etaoshopping.fans;

import android.taobao.dataservice.ResultDataObject;

/**
 * 每一个Fan的Data
 *
 */
public class FanDataObject extends ResultDataObject {

	private static final long serialVersionUID = 1L;

	//每一个fan的userNick
	public String userNick = null;
	//每一个fan的userId
	public String userId = null;
	//每一个fan的userId的头像
	public String headPic = null;
	/**
	 * 返回fan的类型
	 */
	public String type = null;
}
