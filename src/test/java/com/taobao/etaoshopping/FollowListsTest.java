/*
 * Two users follow the author of a nearby feed. The author sees a fans count of 2, opens the fans
 * list and one fan's profile, and follows back. After going back and switching to the follows tab,
 * the same user is listed and opens again.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest extends PhoneTest {

	@Test
	public void theFollowsAndFansOfAUserAreListedAndOpenTheirProfiles() throws Exception {
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		// Each fan opens the author from the nearby list through the icon and follows.
		for (String fan : new String[] { "bob", "carol" }) {
			signOut();
			signIn(fan);
			run("tap radio_nearbytui", "wait", "tap icon", "wait", "tap follow_or_cancel", "wait", "back");
		}
		signOut();
		signIn("alice");
		run("tap title_left", "tap userlayout", "wait");
		// 2, one for each fan.
		assertEquals("2", text("fansCount"));
		run("tap fans_part", "wait");
		screen(FollowFansActivity.class);
		text("carol");
		run("tap bob", "wait");
		screen(UserDetailActivity.class);
		// a profile opened from a profile takes its place
		run("tap follow_or_cancel", "wait", "back", "wait", "tap radio_follow", "wait");
		screen(FollowFansActivity.class);
		run("tap bob", "wait");
		screen(UserDetailActivity.class);
		assertEquals("bob", text("bob"));
	}
}
