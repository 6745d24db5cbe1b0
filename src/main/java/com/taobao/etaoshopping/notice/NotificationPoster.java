/*
 * Builds a status-bar notification from a MessageNotice and posts it under a given id. Posting
 * again with the same id replaces the earlier notice.
 */
package com.taobao.etaoshopping.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationPoster {
	private Context context;
	private NotificationManager notificationManager;
	private MessageNotice messageNotice;
	private int notifyId;
	public NotificationPoster(Context context, NotificationManager notificationManager, MessageNotice messageNotice, int notifyId){
		this.context = context;
		this.notificationManager = notificationManager;
		this.messageNotice = messageNotice;
		this.notifyId = notifyId;
	}
	public void show(){
		String msg = messageNotice.getContentText();
		// Null or empty content text stops the notification from being shown at all.
		if(msg==null || "".equals(msg)){
			return;
		}
		Intent notifyIntent = messageNotice.createIntent();
		// notifyId is also the request code; FLAG_UPDATE_CURRENT makes a reused pending intent
		// take the new intent's extras.
		PendingIntent appIntent = PendingIntent.getActivity(context, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		myNoti.icon = messageNotice.getIconRes();
		myNoti.tickerText = messageNotice.getTickerText();
		// Auto-cancel removes the notice once the user taps it.
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.setLatestEventInfo(context, messageNotice.getContentTitle(),msg , appIntent);
		notificationManager.notify(notifyId, myNoti);
	}
}
