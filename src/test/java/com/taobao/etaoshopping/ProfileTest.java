/*
 * Drives the profile screen end to end through PhoneTest's scripted steps. Alice publishes a feed,
 * and bob opens her profile from the nearby list and follows her. The test then checks the fan
 * count, the follow toggle, a profile opened for an unknown nick, and the notice alice receives
 * afterwards.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends PhoneTest {

	@Test
	public void aProfileOpensFromAFeedAndFollowingChangesTheCountsAndTellsTheUser() throws Exception {
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		signOut();
		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap icon", "wait");
		screen(UserDetailActivity.class);
		assertEquals("0", text("fansCount"));
		assertEquals("文三路的面馆", text("feedContent"));
		// The profile is left and opened again, so the fan count of 1 is read from a fresh load of
		// the screen.
		run("tap follow_or_cancel", "wait", "back", "tap icon", "wait");
		assertEquals("1", text("fansCount"));
		assertTrue(((CompoundButton) phone.find("follow_or_cancel")).isChecked());

		// A profile started by intent for a nick that no user has must show the not-found text.
		phone.activity().startActivity(new Intent(phone.activity(), UserDetailActivity.class).putExtra("tuiUserNick", "nobody"));
		run("wait");
		assertTrue(phone.find("该用户不存在!").isShown());
		run("back", "back", "back");
		signOut();
		signIn("alice");
		run("tap title_left", "tap news", "wait");
		assertEquals("bob 关注了你", text("nick_action"));
		run("tap bob 关注了你", "wait");
		screen(UserDetailActivity.class);
		assertEquals("1", text("followsCount"));
	}
}
