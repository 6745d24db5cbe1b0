package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

/** Stand-in for the Weibo SDK: the answer of an api call, on a background thread */
public interface RequestListener {

	void onComplete(String response);

	void onError(WeiboException e);
}
