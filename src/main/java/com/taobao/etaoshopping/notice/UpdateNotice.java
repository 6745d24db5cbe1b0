/*
 * Notice offering an app update. Tapping it opens TaobaoUpdateActivity with the update URL under
 * the key etaoupdataurl.
 */
package com.taobao.etaoshopping.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaobaoUpdateActivity;

public class UpdateNotice extends MessageNotice{
	private Context context;
	private String updateUrl = null;	
	public UpdateNotice(Context context,String updateUrl){
		this.context=context;
		this.updateUrl=updateUrl;
	}
	
	@Override
	public String getContentText() {
		return context.getResources().getString(R.string.notify_update);
	}

	@Override
	public String getContentTitle() {
		return context.getResources().getString(R.string.promptingtext);
	}

	@Override
	public Intent createIntent() {
		Intent notifyIntent = new Intent(context, TaobaoUpdateActivity.class);	
		Bundle bundle = new Bundle();
		bundle.putString("etaoupdataurl", updateUrl);
		// The content text is used as the intent action, so every update notice has the same
		// action.
		notifyIntent.setAction(getContentText());
		notifyIntent.putExtras(bundle);
		// SINGLE_TOP reuses a TaobaoUpdateActivity already at the top of the stack and delivers
		// the intent to onNewIntent.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return notifyIntent;
	}

	@Override
	public int getIconRes() {
		// Uses the full app icon, while the other notices use icon_tiny.
		return R.drawable.icon;
	}

	@Override
	public String getTickerText() {
		return "淘宝消息提醒";
	}

}
