/*
 * Makes the signed-in user follow four users with Chinese or Latin nicks: three from the nearby
 * feeds and one found by search. It then opens the friend picker from the publish screen and
 * checks the pinyin order and section letters, the alphabet jump, the search filter, and that the
 * chosen nicks come back as mentions.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ListView;

import com.taobao.etaoshopping.follow.AllFollowItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendSelectTest extends PhoneTest {

	/**
	 * Keeps only the adapter entries that are AllFollowItem and skips any other kind.
	 */
	private static List<AllFollowItem> listed(ListView list) {
		List<AllFollowItem> items = new ArrayList<AllFollowItem>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AllFollowItem) {
				items.add((AllFollowItem) list.getAdapter().getItem(i));
			}
		}
		return items;
	}

	/** the listed nicks, each led by its section letter where one shows */
	private static String order(ListView list) {
		StringBuilder order = new StringBuilder();
		for (AllFollowItem friend : listed(list)) {
			// A null section letter adds nothing, so the second nick under A prints without a
			// letter, as in "A艾米 amy ".
			order.append(friend.sectionLetter != null ? friend.sectionLetter : "").append(friend.nick).append(' ');
		}
		return order.toString();
	}

	@Test
	public void followsAreSortedByPinyinSearchedAndTheChosenNicksReturnToThePublishScreen() throws Exception {
		run("location 30.27 120.15");
		// These three publish so they show in the nearby list; 艾米 only signs in and is found by
		// search instead.
		for (String name : new String[] { "李雷", "韩梅梅", "amy" }) {
			signIn(name);
			publish(name + "的推荐");
			signOut();
		}
		signIn("艾米");
		signOut();
		signIn("alice");
		run("tap radio_nearbytui", "wait");
		for (String name : new String[] { "李雷", "韩梅梅", "amy" }) {
			run("tap " + name, "wait", "tap head_icon", "wait", "tap follow_or_cancel", "wait", "back", "back");
		}
		run("tap title_left", "tap friend", "wait", "type search_edit 艾米");
		// The search runs on an Enter key sent straight to the field.
		phone.find("search_edit").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		run("wait", "tap follow_or_cancel", "wait", "back", "back");
		run("tap publishfeed", "wait", "tap userselect", "wait");
		screen(FriendSelectActivity.class);
		ListView friends = (ListView) phone.find("friendlist");
		// 艾米 sorts by its pinyin ahead of amy, and both share A, whose letter shows only on the
		// first; H and L lead the others.
		assertEquals("A艾米 amy H韩梅梅 L李雷 ", order(friends));

		((FriendSelectActivity) phone.activity()).onTouchAlphabet("L");
		assertEquals("李雷", ((AllFollowItem) friends.getItemAtPosition(friends.getSelectedItemPosition())).nick);
		// A one-letter search leaves a single follow listed.
		run("type search_edit l");
		assertEquals(1, listed(friends).size());
		// a search that leaves only the second of a letter's nicks, then cleared, leaves the headers as they were
		run("type search_edit amy", "type search_edit ");
		assertEquals("A艾米 amy H韩梅梅 L李雷 ", order(friends));
		run("tap 李雷", "tap 韩梅梅", "tap title_right", "wait");
		screen(PublishFeedActivity.class);
		// The mentions follow the list order, not the tap order: 李雷 was tapped first but comes
		// last.
		assertEquals("@韩梅梅 @李雷 ", text("edittext"));
	}
}
