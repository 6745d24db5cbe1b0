/*
 * Notice shown while a feed is still being sent.
 */
package com.taobao.etaoshopping.notice;

import android.content.Intent;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class PublishingNotice extends MessageNotice{
	@Override
	public String getContentText() {
		return TaoApplication.resources.getString(R.string.notify_publishfeed_ing);
	}

	@Override
	public String getContentTitle() {
		return TaoApplication.resources.getString(R.string.promptingtext);
	}

	@Override
	public Intent createIntent() {
		// This empty intent has no action or component, so it names no activity to open when
		// tapped.
		return new Intent();
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_tiny;
	}

	@Override
	public String getTickerText() {
		return "发送中";
	}
}
