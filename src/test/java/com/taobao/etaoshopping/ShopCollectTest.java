/*
 * Collects a shop from its detail page and checks the collected-shops screen. The first adapter
 * item carries the shop's name and its distance from the fixed point. Uncollecting from the detail
 * page, reopened from that list, leaves the list empty.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.taobao.etaoshopping.collectedpoi.CollectedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopCollectTest extends PhoneTest {

	@Test
	public void aCollectedShopIsListedWithItsDistanceUntilItIsUncollected() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		run("tap userguide", "tap title_right", "wait", "type search_edit 星巴克", "enter", "wait", "item shoplistview 0", "wait");
		run("tap collect", "wait");
		assertEquals(true, ((android.widget.Checkable) phone.find("collect")).isChecked());
		run("back", "back", "back", "tap title_left", "tap collection", "wait");
		screen(ShopCollectedActivity.class);
		ListView list = (ListView) phone.find("shop_collected_listview");
		CollectedItem shop = (CollectedItem) list.getAdapter().getItem(0);
		// Name and distance are joined with a space, so one assertion covers both fields of the
		// CollectedItem.
		assertEquals("星巴克(文三路店) 265m", shop.name + " " + shop.distance);

		run("item shop_collected_listview 0", "wait");
		// A detail page opened from the collected list must start with collect already checked.
		assertEquals(true, ((android.widget.Checkable) phone.find("collect")).isChecked());
		run("tap collect", "wait", "back", "wait");
		screen(ShopCollectedActivity.class);
		text("还没有收藏店铺");
	}
}
