package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK: WeChat is not on this phone, so this plays an installed WeChat that takes each
 * message the app sends to a chat or to the timeline, logs it and keeps it in SENT.
 */
public class WXAPIFactory {

	/** what the app has sent to WeChat, oldest first */
	public static final List<SendMessageToWX.Req> SENT = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			/** the first version that shares to the timeline */
			public int getWXAppSupportAPI() {
				// Fixed here, while the SDK reads this from the installed WeChat.
				return 553779201;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				synchronized (SENT) {
					SENT.add(req);
				}
				Log.i("WeChat", (req.scene == 1 ? "timeline: " : "chat: ") + req.message.title + " "
						+ req.message.description + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
				return true;
			}
		};
	}
}
