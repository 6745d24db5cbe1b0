/*
 * A second user likes a nearby feed from the list, and the detail shows the liker line with a link
 * to the full liker list. Unliking from the detail resets the button and the text.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.taobao.etaoshopping.customview.LikeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeTest extends PhoneTest {

	@Test
	public void likesFromTheListAndTheDetailChangeTheCountAndTheLikeListShowsWho() throws Exception {
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		signOut();
		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap like", "wait");
		LikeButton like = (LikeButton) phone.find("like");
		assertTrue(like.isChecked());
		// The like count is the button's own text.
		assertEquals("1", like.getText().toString());

		run("tap 0m", "wait");
		TextView likers = (TextView) phone.find("like_list");
		// The viewer shows as 我 followed by the total.
		assertEquals("我、 共1人赞过", likers.getText().toString());
		URLSpan[] links = ((Spannable) likers.getText()).getSpans(0, likers.length(), URLSpan.class);
		// The last URLSpan in the liker line opens the liker list; onClick is called on it
		// directly.
		links[links.length - 1].onClick(likers);
		run("wait");
		screen(LikeListActivity.class);
		assertEquals("bob", text("nickname"));

		run("back", "tap like", "wait");
		like = (LikeButton) phone.find("like");
		assertFalse(like.isChecked());
		assertEquals("0", like.getText().toString());
		// With no likes the line reads 还没有人赞过.
		assertEquals("还没有人赞过", text("like_list"));
	}
}
