/*
 * Serializable record for one message entry: an int message type plus creation time, sender id,
 * nick and head picture strings. It also holds a string map of extra attributes, which stays null
 * unless the parser fills it.
 */
package com.taobao.etaoshopping.message;

import android.taobao.dataservice.ResultDataObject;

import java.util.HashMap;

public class MessageItem extends ResultDataObject {
	private static final long serialVersionUID = 1L;
	public int    messageType;
	public String createTime;
	public String userId;
	public String nick;
	public String headPic;
	public HashMap<String, String> attributes;
}
