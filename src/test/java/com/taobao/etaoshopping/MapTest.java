/*
 * Searches for a shop near a set position, opens its address on the map, and taps the projected
 * shop point to show the popup title. A tap at the far corner hides the popup.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends PhoneTest {

	@Test
	public void theShopIsOnTheMapAndTappingItShowsItsTitle() throws Exception {
		run("location 30.2776 120.1320");
		signIn("alice");
		run("tap userguide", "tap title_right", "wait", "type search_edit 星巴克", "enter", "wait", "item shoplistview 0", "wait");
		run("tap shop_address", "wait");
		screen(MapViewActivity.class);
		MapView map = (MapView) phone.find("mapview");
		// GeoPoint takes microdegrees: 30.2786 and 120.1345 times 1e6, projected to screen pixels.
		Point shop = map.getProjection().toPixels(new GeoPoint(30278600, 120134500), null);
		// The tap lands 5 pixels above the projected point.
		run("tap mapview " + shop.x + " " + (shop.y - 5));
		assertEquals("星巴克(文三路店)", text("couponpop_title"));
		run("tap mapview 10 10");
		// A tap at 10,10 away from the shop hides the popup.
		assertFalse(map.findViewById(R.id.couponpop_title).isShown());
	}
}
