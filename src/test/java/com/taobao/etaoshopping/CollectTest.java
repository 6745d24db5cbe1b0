/*
 * Seeds the "collect" shared preferences with JSON lists of auctions and coupons, then drives the
 * favourites screens through run() commands. It checks the counted titles, opening an item, that
 * cancelling a delete keeps the item while confirming removes it, and the empty coupon state; it
 * then reseeds six coupons and scrolls to the end to check row backgrounds.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectTest extends PhoneTest {

	@Test
	public void theLocalFavouritesAreListedOpenedAndDeletedAfterTheConfirmation() throws Exception {
		// commit() writes synchronously, so both lists are stored before the activity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("collect", 0).edit()
				.putString("auctions", "[{\"nid\":\"5001\",\"title\":\"招牌菜全场8折\",\"price\":\"80.00\"},"
						+ "{\"nid\":\"5007\",\"title\":\"空调以旧换新补贴300元\",\"price\":\"2699.00\"}]")
				.putString("coupons", "[{\"nid\":\"5002\",\"title\":\"拿铁买一送一\",\"validTime\":\"2027-03-31 23:59:59\"}]").commit();
		run("start com.taobao.etaoshopping.AuctionCollectActivity", "wait");
		assertEquals("宝贝收藏夹(2)", text("topbar_title"));
		run("tap 招牌菜全场8折", "wait");
		assertEquals("¥80.00", text("auction_price"));
		run("back", "longtap 空调以旧换新补贴300元", "tap TBDialog_buttons_Cancel", "wait");
		// The title is looked up again, so the row must still be listed after the cancel.
		text("空调以旧换新补贴300元");
		run("longtap 空调以旧换新补贴300元", "tap TBDialog_buttons_OK", "wait");
		assertEquals("宝贝收藏夹(1)", text("topbar_title"));

		run("start 6", "wait");
		screen(CouponCollectActivity.class);
		// Only the date part of validTime is shown.
		assertEquals("有效期：2027-03-31", text("time"));
		run("longtap 拿铁买一送一", "tap TBDialog_buttons_OK", "wait");
		assertEquals("优惠券包(0)", text("topbar_title"));
		text("没有收藏过优惠");

		// the rows alternate their colours by position, also when a scroll binds them from the bottom up
		StringBuilder coupons = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			// Builds six coupons, nid 5001 to 5006, titled 优惠1 to 优惠6.
			coupons.append(i > 1 ? "," : "[").append("{\"nid\":\"500").append(i).append("\",\"title\":\"优惠").append(i).append("\"}");
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("collect", 0).edit().putString("coupons", coupons + "]").commit();
		run("start 6", "wait");
		ListView list = (ListView) phone.find("couponcollectionlistviewnormal");
		list.setSelection(5);
		run("wait");
		for (int position = 4; position <= 5; position++) {
			// getChildAt counts visible children, so the adapter position is offset by the first
			// visible one.
			View row = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.background);
			// Position 4 expects 0xFFFFFFFF and position 5 expects 0xFFF5F5F5.
			assertEquals(position % 2 == 0 ? 0xFFFFFFFF : 0xFFF5F5F5, ((ColorDrawable) row.getBackground()).getColor());
		}
	}
}
