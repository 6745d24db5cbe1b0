/*
 * Creates users through both login kinds at one position, so the friend screen has one user from
 * the microblog friends and one recommended from the city. It then follows the recommended user
 * and sends an invite, and the status the server records must start with a mention of the invited
 * nick.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest extends PhoneTest {

	@Test
	public void peopleInTheCityAreRecommendedAndWeiboFriendsInvited() throws Exception {
		// Set before any sign-in, so every user in this test signs in at the same position.
		run("location 30.27 120.15");
		signIn("bob");
		signOut();
		// The sinalogin path: the name is typed into the login page's android:edit field, then 登录
		// is tapped.
		run("tap sinalogin", "type android:edit amy", "tap 登录", "wait");
		signOut();
		run("tap sinalogin", "type android:edit ben", "tap 登录", "wait", "tap title_left", "tap friend", "wait");
		screen(AddFriendsActivity.class);
		// amy, a Weibo friend already on eTao, then bob, of the city, recommended (find fails when he is not shown)
		assertEquals("amy", text("nickname"));
		phone.find("bob");
		run("tap follow_or_cancel", "wait");
		assertTrue(((CompoundButton) phone.find("follow_or_cancel")).isChecked());

		run("tap invite_sina", "wait");
		screen(InviteFriendsActivity.class);
		assertEquals("西湖边的小林", text("nickname"));
		run("tap invite", "wait");
		screen(PublishWeiboActivity.class);
		run("tap title_right", "wait");
		// Only the last status the server received is checked.
		assertTrue(server.weiboStatuses().get(server.weiboStatuses().size() - 1).getString("text").startsWith("@西湖边的小林 "));
	}
}
