package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Weibo SDK: the outcome of a sign-in; onComplete gets access_token, expires_in and uid */
public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
