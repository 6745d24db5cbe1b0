/*
 * Checks the first start and a restart. With no saved session the login choice appears with a
 * location provider already recorded, and a location fix reaches LocationState. After a Sina
 * sign-in, starting at Welcome again goes straight to the home panel with the session of
 * weibo_user.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.common.LocationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends PhoneTest {

	@Test
	public void theFirstStartOffersSignInAndASavedSignInGoesStraightToTheHomePanel() throws Exception {
		screen(LoginSelectActivity.class);
		assertNotNull(LocationState.lastProvider);
		run("location 30.27 120.15", "wait");
		// The latitude is a double, so it is compared within 0.001.
		assertEquals(30.27, LocationState.locationInfo.getLatitude(), 0.001);
		run("tap sinalogin", "tap 登录", "wait");
		screen(MainActivity.class);

		run("start com.taobao.etaoshopping.Welcome", "wait");
		screen(MainActivity.class);
		assertEquals("weibo_user", AccountManager.getInstance().getSessionInfo().tuiUserNick);
	}
}
