package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK: a failed call; the message is the server's JSON error {"error_code":..,"error":..} */
@SuppressWarnings("serial")
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
