/*
 * Opens shop detail pages through the shop search and checks name, distance, address, phone and
 * offer count, the offer list and an offer page, a feed posted from the shop, and the friends row
 * that appears for bob once he follows alice, who posted about the shop.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest extends PhoneTest {

	/** from the home panel: the first shop found for the keyword */
	private void openShop(String keyword) throws Exception {
		// Starts from the home panel: the title's right button opens the search, the keyword is
		// typed and submitted, and the first shop row is opened. screen() then checks that the
		// detail page is showing.
		run("tap title_right", "wait", "type search_edit " + keyword, "enter", "wait", "item shoplistview 0", "wait");
		screen(ShopDetailActivity.class);
	}

	@Test
	public void theShopShowsItsDetailsItemsFeedsAndTheFriendsWhoPostedAboutIt() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		run("tap userguide");
		openShop("银泰百货");
		assertEquals("银泰百货(文三路店)", text("shop_name"));
		assertEquals("874m", text("shop_distance"));
		assertEquals("杭州市西湖区文三路259号", text("shop_address"));
		assertEquals("0571-88880004", text("shop_tel"));
		assertEquals("共2个优惠", text("shop_auction"));
		// No feed about this shop exists yet, and the shared-friends view is GONE. It is looked up
		// from the root view of the page.
		assertEquals(View.GONE, phone.find("shop_name").getRootView().findViewById(R.id.shop_shared_friends).getVisibility());
		run("tap shop_auction", "wait");
		screen(AuctionListActivity.class);
		run("tap 会员日双倍积分", "wait");
		screen(AuctionDetailActivity.class);
		assertEquals("¥0.00", text("auction_price"));
		run("back", "back", "tap resend", "wait", "type edittext 银泰打折了", "tap title_right", "wait");
		screen(ShopDetailActivity.class);
		text("银泰打折了");
		run("back", "back", "back");
		signOut();

		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap icon", "wait", "tap follow_or_cancel", "wait", "back", "wait");
		openShop("银泰百货");
		// The expected text keeps the separator and a trailing space after the single name.
		assertEquals("alice、 ", text("shop_shared_friends"));
		run("back", "back", "back");
		openShop("外婆家");
		// A shop with a single offer shows that offer's title instead of a count. Tapping it opens
		// the offer page directly, while the shop with two offers went to AuctionListActivity.
		assertEquals("招牌菜全场8折", text("shop_auction"));
		run("tap shop_auction", "wait");
		screen(AuctionDetailActivity.class);
		assertEquals("招牌菜全场8折", text("auction_title"));
	}
}
