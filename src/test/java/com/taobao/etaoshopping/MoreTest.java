/*
 * Turns on sync_sina, leaves More and reopens it to check that the switch stayed on. It then
 * checks that About opens, that get_start passes get_start_url as the url extra, and that logout
 * leaves no account logged in.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.taobao.etaoshopping.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends PhoneTest {

	@Test
	public void theSyncSwitchIsKeptTheEntriesOpenTheirPanelsAndLogoutSignsOut() throws Exception {
		// Leaving More with back and reopening it makes the checkbox load its kept state.
		run("tap sinalogin", "tap 登录", "wait", "tap title_left", "tap more", "wait", "tap sync_sina", "back", "tap title_left", "tap more", "wait");
		assertTrue(((CheckBox) phone.find("sync_sina")).isChecked());

		run("tap about_us");
		screen(AboutActivity.class);
		run("back", "tap get_start");
		assertEquals(phone.activity().getString(R.string.get_start_url), phone.activity().getIntent().getStringExtra("url"));
		run("back", "tap logout", "wait");
		screen(LoginSelectActivity.class);
		assertFalse(AccountManager.getInstance().isAnyLoggedIn());
	}
}
