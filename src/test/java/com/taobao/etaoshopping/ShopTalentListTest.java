/*
 * Checks the list of followed shops and talents. Bob follows alice and collects a shop, and the
 * list shows the shop until its attention toggle empties it. The talents segment then shows alice,
 * whose row opens her profile, and is emptied the same way.
 */
package com.taobao.etaoshopping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTalentListTest extends PhoneTest {

	@Test
	public void theShopsAndTalentsYouFollowAreListedAndUnfollowedFromTheList() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		signOut();
		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap icon", "wait", "tap follow_or_cancel", "wait", "back", "wait");
		run("tap title_right", "wait", "type search_edit 星巴克", "enter", "wait", "item shoplistview 0", "wait", "tap collect", "wait");
		run("back", "back", "back", "start 17", "wait");
		screen(ShopTalentListActivity.class);
		text("星巴克(文三路店)");
		run("tap attention", "wait");
		// The empty-shop text appears right after one tap, so unfollowing removes the row without
		// leaving the screen.
		text("亲，您没有关注店铺，快去关注吧");

		run("tap 达人列表", "wait", "tap alice", "wait");
		screen(UserDetailActivity.class);
		run("back", "tap attention", "wait");
		text("亲，您没有关注达人，快去关注吧");
	}
}
