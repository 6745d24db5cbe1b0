/*
 * Searches shops near a fixed point by keyword, by a suggestion tapped under a partial keyword,
 * and by category. It checks the names and distances listed nearest first, the empty-keyword
 * toast, and that a second page is added once the list is scrolled to its end.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.taobao.etaoshopping.shopsearch.ShopSearchItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest extends PhoneTest {

	/**
	 * Collects name and distance of each adapter item that is a ShopSearchItem. Items of any other
	 * type are skipped, so the indices in the test count shops only.
	 */
	private List<String> shops() {
		ListView list = (ListView) phone.find("shoplistview");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ShopSearchItem) {
				names.add(((ShopSearchItem) list.getAdapter().getItem(i)).name + " " + ((ShopSearchItem) list.getAdapter().getItem(i)).distance);
			}
		}
		return names;
	}

	@Test
	public void aKeywordASuggestionOrACategoryListsTheShopsNearestFirstPageByPage() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		// The type step carries no text, so enter runs the search with an empty keyword and the
		// category screen stays.
		run("tap userguide", "tap title_right", "wait", "type search_edit", "enter");
		screen(CateSelectActivity.class);
		assertEquals("亲，请输入搜索关键字", phone.toast());

		run("type search_edit 文三路", "enter", "wait");
		screen(SearchShopActivity.class);
		assertEquals("外婆家(文三路店) 176m", shops().get(0));
		assertEquals("星巴克(文三路店) 265m", shops().get(1));
		// the second page comes when the list is scrolled to its end
		((ListView) phone.find("shoplistview")).setSelection(9);
		run("wait");
		// After the second page loads, the list holds 11 shops. The one at index 10 is the
		// farthest so far at 1.9km, as the list is ordered nearest first.
		assertEquals(11, shops().size());
		assertEquals("文三路快捷酒店 1.9km", shops().get(10));

		run("back", "type search_edit 星", "wait", "tap 星冰乐第二杯半价", "wait");
		// Tapping the suggestion under the keyword narrows the list to the single shop that offers
		// it.
		assertEquals("[星巴克(文三路店) 265m]", shops().toString());

		run("back", "tap category_food", "wait");
		// Food yields three shops in distance order. The market category yields one, and the
		// category label changes with the choice.
		assertEquals("[外婆家(文三路店) 176m, 星巴克(文三路店) 265m, 杭州酒家 3.7km]", shops().toString());
		run("tap category", "tap category_market", "wait");
		assertEquals("卖场", text("category"));
		assertEquals("[银泰百货(文三路店) 874m]", shops().toString());
	}
}
