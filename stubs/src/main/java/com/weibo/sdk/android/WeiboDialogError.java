package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK: an error of the sign-in page */
@SuppressWarnings("serial")
public class WeiboDialogError extends Throwable {

	public WeiboDialogError(String message) {
		super(message);
	}
}
