/*
 * Failure notice for a feed that could not be published. Tapping it opens PublishFeedActivity with
 * the saved PublishFeedData so the feed can be sent again.
 */
package com.taobao.etaoshopping.notice;

import android.content.Intent;

import com.taobao.etaoshopping.PublishFeedActivity;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.publish.PublishFeedData;

public class PublishFeedNotice extends MessageNotice{
	private PublishFeedData publishFeedData;
	/**
	 * Must be called before createIntent, otherwise the intent carries a null extra.
	 */
	public void setPublishFeedData(PublishFeedData publishFeedDataObject){
		this.publishFeedData = publishFeedDataObject;
	}
	@Override
	public String getContentText() {
		return TaoApplication.resources.getString(R.string.notify_publishfeed_fail);
	}

	@Override
	public String getContentTitle() {
		return TaoApplication.resources.getString(R.string.promptingtext);
	}

	@Override
	public Intent createIntent() {
		// Unlike AddCommentNotice, this sets no NEW_TASK flag and no unique action.
		Intent intent = new Intent(TaoApplication.context.getApplicationContext(), PublishFeedActivity.class);
		intent.putExtra(PublishFeedActivity.PARAM_PUBLISHFEEDDATAOBJECT, publishFeedData);
		return intent;
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_tiny;
	}

	@Override
	public String getTickerText() {
		return "发送失败";
	}
}
