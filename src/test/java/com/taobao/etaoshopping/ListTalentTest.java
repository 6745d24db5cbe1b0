/*
 * Opens the talent list screen by number with two ids in talentIds and checks that its second row,
 * index 1, opens that user's profile.
 */
package com.taobao.etaoshopping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTalentTest extends PhoneTest {

	@Test
	public void theTalentsOfAnIdListAreListedInItsOrderAndOpenTheirProfiles() throws Exception {
		signIn("alice");
		signOut();
		signIn("bob");
		run("start 22 talentIds=10002;10001", "wait");
		screen(ListTalentActivity.class);
		text("bob");
		run("item listview 1", "wait");
		screen(UserDetailActivity.class);
		text("alice");
	}
}
