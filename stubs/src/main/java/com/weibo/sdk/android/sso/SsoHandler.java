package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;

import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's sign-in: no Weibo client here; authorize shows a small sign-in dialog in place of
 * Weibo's page, asking which account (an EditText android:id/edit, filled with Weibo.account()), then asks the
 * Weibo stand-in for a token of that account and hands it to the listener on the main thread. 取消 or back cancels.
 */
public class SsoHandler {

	private final Activity activity;
	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final EditText name = new EditText(activity);
		name.setId(android.R.id.edit);
		name.setSingleLine();
		name.setText(Weibo.account());
		new AlertDialog.Builder(activity).setTitle("新浪微博账号").setView(name)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						signIn(name.getText().toString().trim(), listener);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				}).show();
	}

	private void signIn(final String account, final WeiboAuthListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String answer = StatusesAPI.post("oauth2/authorize", "client_id", weibo.appKey, "name", account);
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
							// Every failure, bad JSON included, goes to onWeiboException and
							// onError is never called, unlike the SDK, whose web sign-in reports
							// page errors through onError.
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
