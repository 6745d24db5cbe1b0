/*
 * Failure notice for a comment that could not be sent. Tapping it reopens AddCommentActivity with
 * the comment's content, feed id and feed owner id, so the user can try again.
 */
package com.taobao.etaoshopping.notice;

import android.content.Intent;

import com.taobao.etaoshopping.AddCommentActivity;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.addcomment.AddCommentResult;

public class AddCommentNotice extends MessageNotice{
	private AddCommentResult comment;
	public AddCommentNotice(AddCommentResult dataObject){
		this.comment = dataObject;
	}
	@Override
	public String getContentText() {
		return TaoApplication.resources.getString(R.string.notify_addcomment_fail);
	}

	@Override
	public String getContentTitle() {
		return TaoApplication.resources.getString(R.string.promptingtext);
	}

	@Override
	public Intent createIntent() {
		Intent intent = new Intent(TaoApplication.context.getApplicationContext(), AddCommentActivity.class);
		// A time-based action makes each intent different, so intents for different comments are
		// not matched as equal when turned into pending intents.
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		intent.putExtra(AddCommentActivity.PARAM_CONTENT, comment.content);
		intent.putExtra("feedId", comment.feedId);
		intent.putExtra("feedOwnerId", comment.feedOwnerId);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_tiny;
	}

	@Override
	public String getTickerText() {
		return "发送评论失败";
	}

}
