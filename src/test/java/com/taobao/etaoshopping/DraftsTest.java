/*
 * With the server down, two feeds fail to send and become drafts in DraftManager. Once the server
 * is back, More shows the draft count, one draft is deleted after confirming, and the other is
 * reopened and sent. After that the count is hidden and the sent feed shows on the home panel.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.taobao.etaoshopping.draft.DraftManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraftsTest extends PhoneTest {

	@Test
	public void feedsThatCouldNotBeSentAreKeptAsDraftsToSendOrDelete() throws Exception {
		signIn("alice");
		run("tap userguide");
		// Set before publishing, so both sends fail.
		server.down = true;
		publish("第一条草稿");
		publish("第二条草稿");
		// the sending gives up after its retries
		for (int i = 0; i < 10 && DraftManager.getInstance().size() < 2; i++) {
			run("wait");
		}
		server.down = false;
		run("tap title_left", "tap more", "wait");
		assertEquals("2", text("draft_news"));

		run("tap draft_box", "wait");
		screen(DraftsActivity.class);
		run("longtap 第一条草稿", "tap 确定", "wait", "tap 第二条草稿", "wait");
		screen(PublishFeedActivity.class);
		assertEquals("第二条草稿", text("edittext"));
		run("tap title_right", "wait", "back");
		screen(MoreActivity.class);
		// With no drafts left the count view is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, phone.activity().findViewById(R.id.draft_news).getVisibility());
		run("back");
		assertEquals("第二条草稿", text("第二条草稿"));
	}
}
