package com.weibo.sdk.android;

import android.text.TextUtils;

/** Stand-in for the Weibo SDK: an access token, valid for expiresIn seconds from now */
public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
		}
		expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	/** the name the app calls isSessionValid by */
	public boolean a() {
		return isSessionValid();
	}
}
