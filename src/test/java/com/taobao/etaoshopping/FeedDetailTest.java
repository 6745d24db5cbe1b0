/*
 * Publishes a feed that mentions another user, opens it, comments on it and deletes it. The
 * mentioned user then opens it from the mention message, and the detail screen shows the deleted
 * notice.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends PhoneTest {

	@Test
	public void aFeedOpensWithItsCommentsAndADeletedOneSaysSo() throws Exception {
		run("location 30.27 120.15");
		signIn("bob");
		signOut();
		signIn("alice");
		publish("@bob 文三路的面馆");
		// The feed is opened by tapping its author's name in the list.
		run("tap alice", "wait");
		screen(FeedDetailActivity.class);
		assertEquals("@bob 文三路的面馆", text("content"));
		run("tap comment", "wait", "type edittext 牛肉面最好", "tap title_right", "wait");
		assertEquals("牛肉面最好", text("牛肉面最好"));
		assertEquals("评论 1 转发 0", text("com_for_count"));

		run("tap more", "tap delete_feed", "wait");
		screen(MainActivity.class);
		signOut();
		signIn("bob");
		run("tap title_left", "tap news", "wait", "tap alice 在推荐中提到了你", "wait");
		screen(FeedDetailActivity.class);
		// The mention message outlives the feed, and opening it shows the deleted notice instead
		// of content.
		assertTrue(phone.find("抱歉，该条内容已被删除!").isShown());
	}
}
