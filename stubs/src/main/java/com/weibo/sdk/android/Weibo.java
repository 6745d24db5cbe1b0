package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's entry point. Sign-in and posting go to the Weibo part of the server stand-in at
 * the URL of the system property weibo.url (default http://127.0.0.1:8080/weibo/); the sign-in dialog is filled
 * with the account named by the system property weibo.account (default weibo_user).
 */
public class Weibo {

	private static Weibo instance;
	public final String appKey;
	final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo(appKey, redirectUrl);
		}
		return instance;
	}

	/** the base URL of the Weibo stand-in */
	public static String serverUrl() {
		return System.getProperty("weibo.url", "http://127.0.0.1:8080/weibo/");
	}

	/** the account the sign-in dialog is filled with */
	public static String account() {
		return System.getProperty("weibo.account", "weibo_user");
	}
}
