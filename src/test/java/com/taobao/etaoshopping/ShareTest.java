/*
 * Signs in through Sina, publishes a feed and shares it to WeChat and then to Weibo. It checks the
 * message captured in WXAPIFactory.SENT and the status the server received, and that reopening the
 * feed after signing in again shows both shares as forwards.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends PhoneTest {

	@Test
	public void sharingByWeChatAndWeiboCountsAsForwards() throws Exception {
		run("location 30.27 120.15");
		run("tap sinalogin", "tap 登录", "wait", "tap userguide");
		publish("文三路的面馆");
		run("tap weibo_user", "wait", "tap more", "tap share_feed", "tap 微信好友", "wait");
		assertEquals(1, WXAPIFactory.SENT.size());
		assertEquals("文三路的面馆", WXAPIFactory.SENT.get(0).message.description);

		run("tap more", "tap share_feed", "tap 新浪微博", "wait", "wait");
		// the first is the greeting posted at the first start
		assertEquals(2, server.weiboStatuses().size());
		// The Weibo status must end with the same page URL that the WeChat message carried.
		String url = WXAPIFactory.SENT.get(0).message.mediaObject.webpageUrl;
		assertTrue(server.weiboStatuses().get(1).getString("text").endsWith(url));

		run("back");
		signOut();
		run("tap sinalogin", "tap 登录", "wait", "tap 文三路的面馆", "wait");
		assertEquals("评论 0 转发 2", text("com_for_count"));
	}
}
