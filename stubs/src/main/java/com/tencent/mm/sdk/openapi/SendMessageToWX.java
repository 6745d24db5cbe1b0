package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK: a message sent to a chat (scene 0) or to the timeline (scene 1) */
public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
