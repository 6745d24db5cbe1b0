/*
 * One user publishes a feed and another comments on it, after an empty comment is refused. The
 * author replies to that comment, deletes the reply and then deletes the feed, and com_for_count
 * is checked after each change.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends PhoneTest {

	@Test
	public void commentsAndRepliesArePostedAndOwnCommentsAndFeedsDeleted() throws Exception {
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		signOut();
		signIn("bob");
		// The nearby feed is opened by tapping its distance label, 0m.
		run("tap radio_nearbytui", "wait", "tap 0m", "wait", "tap comment", "wait", "tap title_right");
		assertEquals("评论不能为空", phone.toast());
		run("type edittext 几点开门", "tap title_right", "wait", "back");
		signOut();

		signIn("alice");
		run("tap 文三路的面馆", "wait", "tap 几点开门", "tap 回复评论", "wait");
		// The reply box starts with the addressee, and type replaces the whole box, so the prefix
		// is typed again below.
		assertEquals("回复 bob:", text("edittext"));
		run("type edittext 回复 bob:九点", "tap title_right", "wait");
		// 2 comments: the question plus the reply.
		assertEquals("评论 2 转发 0", text("com_for_count"));
		run("tap 回复 bob:九点", "tap 删除评论", "wait", "back", "tap 文三路的面馆", "wait");
		assertEquals("评论 1 转发 0", text("com_for_count"));
		assertEquals("几点开门", text("几点开门"));

		run("tap more", "tap delete_feed", "wait");
		screen(MainActivity.class);
	}
}
