/*
 * The mentioned user likes and comments on a feed that mentions them, then sees the mention in
 * their news and opens the feed from it. The author then sees the like and the comment messages,
 * and the comment message opens the feed detail.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends PhoneTest {

	@Test
	public void likesCommentsAndMentionsShowAsMessagesThatOpenTheFeed() throws Exception {
		run("location 30.27 120.15");
		signIn("bob");
		signOut();
		signIn("alice");
		publish("@bob 文三路的面馆");
		signOut();
		signIn("bob");
		// One chain: like from the list, comment in the detail, back, then open the news.
		run("tap radio_nearbytui", "wait", "tap like", "wait", "tap 0m", "wait", "tap comment", "wait",
				"type edittext 几点开门", "tap title_right", "wait", "back", "tap title_left", "tap news", "wait");
		screen(MessageActivity.class);
		assertEquals("@bob 文三路的面馆", text("content"));
		run("tap alice 在推荐中提到了你", "wait");
		assertEquals("@bob 文三路的面馆", text("content"));
		run("back", "back");
		signOut();

		signIn("alice");
		run("tap title_left", "tap news", "wait");
		// The first content view in the author's news holds the comment.
		assertEquals("几点开门", text("content"));
		text("bob 赞了你的推荐");
		run("tap bob 评论了你的推荐", "wait");
		screen(FeedDetailActivity.class);
		assertEquals("几点开门", text("几点开门"));
	}
}
