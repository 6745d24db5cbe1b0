package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK: the app's handle on WeChat */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
