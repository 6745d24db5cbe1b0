/*
 * Searches users by nick from the add-friends screen. An empty keyword only brings a toast, a
 * partial nick finds bob, and following him from the results shows up when the same search runs
 * again.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchUserTest extends PhoneTest {

	/** the enter key on the search field */
	private void search() throws Exception {
		// Only a key-down event is dispatched, with no matching key-up.
		phone.find("search_edit").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		run("wait");
	}

	@Test
	public void usersAreFoundByNickAndFollowedFromTheResultsButAnEmptyKeywordIsRefused() throws Exception {
		signIn("bob");
		signOut();
		signIn("alice");
		run("tap title_left", "tap friend", "wait");
		screen(AddFriendsActivity.class);
		search();
		assertEquals("亲，请输入搜索关键字", phone.toast());

		run("type search_edit bo");
		search();
		screen(SearchUserActivity.class);
		assertEquals("bob", text("tuiUserNick"));
		assertTrue(!((CompoundButton) phone.find("follow_or_cancel")).isChecked());
		run("tap follow_or_cancel", "wait", "back");
		// The search runs again after going back, so the checked toggle comes from the new
		// results, not from the earlier tap.
		search();
		assertTrue(((CompoundButton) phone.find("follow_or_cancel")).isChecked());
	}
}
