package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends PhoneTest {

	@Test
	public void aTextFeedIsPublishedToTheTopAndEmptyOrOverlongTextIsRefused() throws Exception {
		signIn("alice");
		run("tap userguide");
		publish("第一条");
		run("tap publishfeed", "wait", "tap title_right");
		screen(PublishFeedActivity.class);
		assertEquals("内容不能为空", phone.toast());
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			longText.append("一二三四五六七八九十");
		}
		run("type edittext " + longText);
		assertEquals(140, text("edittext").length());
		run("type edittext 第二条", "tap title_right", "wait");
		screen(MainActivity.class);

		signOut();
		signIn("alice");
		assertEquals("第二条", text("feedContent"));
	}
}
