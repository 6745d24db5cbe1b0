package com.taobao.etaoshopping.msgcount;

import android.taobao.dataservice.ResultDataObject;

/**
 * The count stays as the raw string from the reply. It is null when the server reports failure.
 */
public class MsgCountResult extends ResultDataObject {
	private static final long serialVersionUID = 1L;
	// 消息总数
	public String result;	
}
