/*
 * Checks publishing a text feed. The publish screen refuses empty text and caps typed text at 140
 * characters. A published feed tops alice's own list and, once bob follows her, bob's list too.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends PhoneTest {

	@Test
	public void aTextFeedReachesTheTopOfOwnAndFollowersListsAndEmptyOrOverlongTextIsRefused() throws Exception {
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide", "tap publishfeed", "wait", "tap title_right");
		screen(PublishFeedActivity.class);
		assertEquals("内容不能为空", phone.toast());
		StringBuilder longText = new StringBuilder();
		// Fifteen blocks of ten characters make 150, so a length of 140 shows that the typed text
		// was cut at the cap.
		for (int i = 0; i < 15; i++) {
			longText.append("一二三四五六七八九十");
		}
		run("type edittext " + longText);
		assertEquals(140, text("edittext").length());
		run("type edittext 第一条", "tap title_right", "wait");
		screen(MainActivity.class);
		assertEquals("第一条", text("feedContent"));
		signOut();

		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap icon", "wait", "tap follow_or_cancel", "wait", "back");
		signOut();
		signIn("alice");
		publish("第二条");
		signOut();
		signIn("bob");
		assertEquals("第二条", text("feedContent"));
	}
}
