/*
 * Walks back from the About disclaimer to the home panel, and after each back checks that
 * PanelManager's current panel is bound to the activity on screen. On the home panel, back asks
 * whether to quit. Confirming, relaunching Welcome and quitting again must make the statistics
 * upload reach the server.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.etaoshopping.panel.PanelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest extends PhoneTest {

	@Test
	public void theBackKeyReturnsToThePanelBeforeWhichIsBoundAgainAndOnTheHomePanelEndsTheApp() throws Exception {
		run("tap sinalogin", "tap 登录", "wait", "tap title_left", "tap more", "wait", "tap about_us", "tap shenming", "wait");
		assertTrue(text("text").startsWith("免责声明"));
		run("back");
		screen(AboutActivity.class);
		// After a back the manager must point at the resumed activity, not the one that finished.
		assertEquals(phone.activity(), PanelManager.getInstance().getCurrentPanel().getActivity());
		run("back", "back");
		screen(MainActivity.class);
		assertEquals(phone.activity(), PanelManager.getInstance().getCurrentPanel().getActivity());
		run("back");
		// Only checks that the quit dialog shows a non-empty message.
		assertTrue(text("TBDialog_content_message").length() > 0);

		// the exit starts the statistics upload service, which sends at the next exit what this one kept
		run("tap TBDialog_buttons_OK", "wait", "start com.taobao.etaoshopping.Welcome", "wait", "back", "tap TBDialog_buttons_OK");
		// The upload runs off the test thread, so this polls up to 50 times at 100 ms, about 5 s.
		for (int i = 0; i < 50 && server.uploadedTraces().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(String.valueOf(server.uploadedTraces()).contains("Page_UsertrackUninit"));
	}
}
