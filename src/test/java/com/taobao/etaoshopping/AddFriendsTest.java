package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest extends PhoneTest {

	@Test
	public void peopleInTheCityAreRecommendedAndWeiboFriendsInvited() throws Exception {
		run("location 30.27 120.15");
		signIn("bob");
		signOut();
		// dan uses Weibo but not eTao
		StatusesAPI.post("oauth2/authorize", "client_id", "weibo", "name", "dan");
		System.setProperty("weibo.account", "carol");
		run("tap sinalogin", "wait", "tap title_left", "tap friend", "wait");
		screen(AddFriendsActivity.class);
		assertEquals("bob", text("nickname"));
		run("tap follow_or_cancel", "wait");
		assertTrue(((CompoundButton) phone.find("follow_or_cancel")).isChecked());

		run("tap invite_sina", "wait");
		screen(InviteFriendsActivity.class);
		assertEquals("dan", text("nickname"));
		run("tap invite", "wait");
		screen(PublishWeiboActivity.class);
		run("tap title_right", "wait");
		assertTrue(server.weiboStatuses().get(server.weiboStatuses().size() - 1).getString("text").startsWith("@dan "));
	}
}
