/*
 * Abstract status-bar notice: its ticker, icon, title, text and the intent to launch on tap, all
 * read by NotificationPoster.
 */
package com.taobao.etaoshopping.notice;

import android.content.Intent;

/**
 * 
 * 消息通知
 * 
 * Notice
 *
 */
public abstract class MessageNotice {
	abstract public String getTickerText();
	abstract public int getIconRes();
	abstract public String getContentTitle();
	abstract public String getContentText();
	abstract public Intent createIntent();
}
