/*
 * Signs in, opens the legal text from About, sends feedback through ComplainActivity, then opens
 * the start page's web view and steps back through its history. Feedback is checked both in the
 * server's record and in the thank-you toast. The web view is checked through its Robolectric
 * shadow's last loaded URL and go-back count.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends PhoneTest {

	@Test
	public void aboutShowsItsTextsFeedbackReachesTheServerAndIsThankedAndTheWebViewLoadsAndGoesBackThroughItsHistory() throws Exception {
		run("tap taobaologin", "wait");
		signInTaobao("erin", "pw");
		run("tap title_left", "tap more", "wait", "tap about_us", "tap falv");
		assertTrue(text("text").startsWith("法律声明"));

		// Submitting the empty box only shows the notice_no_text toast; the first recorded
		// feedback later is the typed text, so nothing was sent here.
		run("start com.taobao.etaoshopping.ComplainActivity", "tap title_right");
		assertEquals(phone.activity().getString(R.string.notice_no_text), phone.toast());
		run("type complainedit 希望能搜索附近的书店", "tap title_right", "wait");
		assertEquals("希望能搜索附近的书店", server.feedbacks().get(0).getString("content"));
		assertEquals("感谢您的反馈", phone.toast());

		// The three backs close the complaint screen, the legal text and About, which lands on
		// More, where get_start is.
		run("back", "back", "back", "tap get_start");
		WebView web = (WebView) phone.find("webview");
		assertEquals(phone.activity().getString(R.string.get_start_url), shadowOf(web).getLastLoadedUrl());
		// the phone's web engine loads the page, also again: the progress goes and 刷新 comes back
		run("tap web_reload_or_stop");
		assertEquals(View.INVISIBLE, phone.activity().findViewById(R.id.web_progress).getVisibility());
		assertEquals("刷新", text("web_reload_or_stop"));
		// Two history entries are pushed so the first back goes back inside the web view, counted
		// as one goBack, while the activity stays; the second back leaves for More.
		shadowOf(web).pushEntryToHistory(phone.activity().getString(R.string.get_start_url));
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8080/html/faq.html");
		run("back");
		screen(WebViewActivity.class);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		run("back");
		screen(MoreActivity.class);
	}
}
