/*
 * A second user forwards a nearby feed from its detail with added text. The author then sees the
 * forward quoting the original in the nearby list, and the forward's text among the news.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest extends PhoneTest {

	@Test
	public void aFeedIsForwardedFromItsDetail() throws Exception {
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		signOut();
		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap 0m", "wait", "tap resend", "wait");
		screen(PublishFeedActivity.class);
		// The box starts with 转发 and whitespace, so the check trims it.
		assertEquals("转发", text("edittext").trim());
		run("type edittext 转发 同去", "tap title_right", "wait", "back");
		signOut();

		signIn("alice");
		run("tap radio_nearbytui", "wait");
		// The forward quotes the original as "@author :text".
		assertEquals("@alice :文三路的面馆", text("resendContent"));
		run("tap title_left", "tap news", "wait");
		assertEquals("转发 同去", text("content"));
	}
}
