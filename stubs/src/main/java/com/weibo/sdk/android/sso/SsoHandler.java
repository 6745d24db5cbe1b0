package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;

import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's sign-in: no Weibo client or page here; authorize asks the Weibo stand-in for a
 * token of the configured account (Weibo.account()) and hands it to the listener on the main thread.
 */
public class SsoHandler {

	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.weibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String answer = StatusesAPI.post("oauth2/authorize", "client_id", weibo.appKey, "name", Weibo.account());
					JSONObject json = new JSONObject(answer);
					final Bundle values = new Bundle();
					values.putString("access_token", json.getString("access_token"));
					values.putString("expires_in", json.getString("expires_in"));
					values.putString("uid", json.getString("uid"));
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
									: new WeiboException("{\"error_code\":\"-1\",\"error\":\"" + e.getMessage() + "\"}"));
						}
					});
				}
			}
		}).start();
	}

	/** the sign-in page's answer comes straight to authorize here, so there is nothing to take */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
