/*
 * Picks a shop for a new feed. From the publish screen, the shop name opens the shop selector, and
 * a search there picks a shop. The published feed shows both its text and the chosen shop's name.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopSelectTest extends PhoneTest {

	@Test
	public void aShopSearchedInShopSelectReturnsToThePublishScreenAndTheFeedIsAboutIt() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		run("tap userguide", "tap publishfeed", "wait", "tap shopname", "wait");
		screen(ShopSelectActivity.class);
		// the results of the search lie over the shops nearby: a finger on the first row
		run("type search_edit 拿铁", "enter", "wait", "tap contentlayout 100 10", "wait");
		screen(PublishFeedActivity.class);
		// The tapped row returns to the publish screen with the shop's name filled in.
		assertEquals("星巴克(文三路店)", text("shopname"));
		run("type edittext 咖啡不错", "tap title_right", "wait");
		screen(MainActivity.class);
		text("咖啡不错");
		text("星巴克(文三路店)");
	}
}
