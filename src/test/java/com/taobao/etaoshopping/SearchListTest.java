/*
 * Opens the search-list screen for a shop keyword near a fixed point. Checks that the segments
 * switch between the shop list and the item list, and that rows and the top-bar button open the
 * item, map and shop screens.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchListTest extends PhoneTest {

	@Test
	public void shopsAndItemsAroundThePointAreSwitchedWithTheSegmentsAndOpenTheirPages() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		run("tap userguide", "start com.taobao.etaoshopping.SearchListActivity keyword=星 searchtype=searchtype_shop", "wait");
		screen(SearchListActivity.class);
		text("星巴克(文三路店)");
		run("tap 宝贝", "wait");
		// The check expects INVISIBLE exactly, so a shop list that is GONE would fail it.
		assertEquals(View.INVISIBLE, phone.activity().findViewById(R.id.shoplistview).getVisibility());
		run("item auctionlistview 0", "wait");
		screen(AuctionDetailActivity.class);
		assertEquals("星冰乐第二杯半价", text("auction_title"));
		run("back", "tap 店铺", "tap topbar_right", "wait");
		screen(MapViewActivity.class);
		run("back", "item shoplistview 0", "wait");
		screen(ShopDetailActivity.class);
		assertEquals("星巴克(文三路店)", text("shop_name"));
	}
}
