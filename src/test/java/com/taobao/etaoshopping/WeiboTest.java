/*
 * Signs in through Sina and turns on Weibo sync on the more screen. It checks that a published
 * feed, and then text sent from PublishWeiboActivity, arrive as the second and third statuses on
 * the server.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest extends PhoneTest {

	@Test
	public void feedsAreSyncedToWeiboAndPublishWeiboPosts() throws Exception {
		run("tap sinalogin", "tap 登录", "wait", "tap userguide", "tap title_left", "tap more", "wait", "tap sync_sina", "back");
		publish("同步到微博");
		// Index 1 is read, since status 0 is the greeting posted at the first start.
		assertEquals("同步到微博", server.weiboStatuses().get(1).getString("text"));

		phone.activity().startActivity(new Intent(phone.activity(), PublishWeiboActivity.class).putExtra("content", "邀请你来一淘"));
		run("wait", "tap title_right", "wait");
		assertEquals("邀请你来一淘", server.weiboStatuses().get(2).getString("text"));
	}
}
