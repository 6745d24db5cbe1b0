/*
 * Shares a web page link to WeChat through its SDK, either to a chat session or to the timeline.
 * setAppId must run before share, because it creates and registers the IWXAPI instance that every
 * other call uses. share first checks that WeChat is installed and, for the timeline, that its API
 * level is high enough. It then requires a non-empty url plus a title, description or image, and
 * sends a webpage message with an optional 120×120 thumbnail.
 */
package com.taobao.etaoshopping.sharebutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.util.BitmapUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信渠道.
 */
public class WeChatShareChannel extends ShareChannel {

	/**
	 * Scene values passed to share; any value other than SCENE_TIMELINE is sent as a session.
	 */
	public static int SCENE_SESSION = 0;
	public static int SCENE_TIMELINE = 1;

	private IWXAPI api;		//open API

	/**
	 * Return codes of checkSupport.
	 */
	private static int SUPPORT_OK = 0;
	private static int SUPPORT_UNSUPPORTED = -1;
	private static int SUPPORT_NOT_INSTALLED = -2;

	public WeChatShareChannel(Context context) {
		super(context);
	}

	@Override
	public void setAppId(String appId) {
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);		//注册到微信;
	}


	@Override
	public boolean share(int scene, String shareTitle, String shareDescription, String shareUrl, Bitmap shareImg) {
		boolean ret = false;
	
		// 检查分享支持情况
		int support = checkSupport(scene);
		// The checks run in this order: not installed, then unsupported, then missing data; each
		// failure shows a toast and returns false.
		if (SUPPORT_NOT_INSTALLED == support) {
			ToastUtil.showRightOrWrongToast(context, R.string.wx_uninstalled, false);
		} else if (SUPPORT_UNSUPPORTED == support) {
			ToastUtil.showRightOrWrongToast(context, R.string.wx_unsupport, false);
	
		} else if (!TextUtils.isEmpty(shareUrl) && (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareDescription) || (null != shareImg))) {
	
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareDescription;
			if (null != shareImg) {
				// Scales to exactly 120×120 whatever the aspect ratio, before compressing to
				// bytes.
				Bitmap thumb = Bitmap.createScaledBitmap(shareImg, 120, 120, true);
				msg.thumbData = BitmapUtil.toByteArray(thumb, true);	//压缩缩略图
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The id is "webpage" followed by the current time in milliseconds, for example
			// "webpage123456".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Maps SCENE_TIMELINE to 1 and every other scene to 0.
			req.scene = (scene == SCENE_TIMELINE ? 1 : 0);
			// Returns the SDK's send result, not whether the user completed the share.
			ret = api.sendReq(req);
		} else {
			ToastUtil.showRightOrWrongToast(context, R.string.sharedata_empty, false);
		}
		return ret;
	}

	/**
	* 检查微信是否已安装，以及版本是否支持分享到朋友圈。
	*/
	private int checkSupport(int scene) {
		int ret = SUPPORT_OK;
		if (api.isWXAppInstalled()) {		//微信已安装
			// Only non-session scenes are compared against the minimum API level; a session passes
			// as soon as WeChat is installed.
			if (SCENE_SESSION != scene) {	//检查分享到朋友圈是否支持?
				if (api.getWXAppSupportAPI() < 553779201) {
					ret = SUPPORT_UNSUPPORTED;
				}
			}
		} else {			
			ret = SUPPORT_NOT_INSTALLED;
		}

		return ret;
	}


	/**
	* 构建一个事务ID。
	*/
	private String buildTransaction(final String type) {
		// A null type gives just the millisecond time as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
