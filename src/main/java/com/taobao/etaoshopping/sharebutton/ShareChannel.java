/*
 * Base for share channels: each one keeps the Context it was built with, may receive an app id,
 * and reports from share whether the share was started.
 */
package com.taobao.etaoshopping.sharebutton;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享渠道扩展类. 
 * 具体分享渠道需要继承该类，并扩展相应方法(特定类渠道需要扩展appId类型的属性（如设置id）)以便扩展新的分享渠道
 */
abstract public class ShareChannel {
	protected Context context;
	public ShareChannel(Context context) {
		this.context = context;
	}
	public abstract void setAppId(String appId);
	public abstract boolean share(int scene, String title, String description, String url, Bitmap img);
}
