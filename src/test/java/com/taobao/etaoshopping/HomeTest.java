package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.etaoshopping.feed2.FeedItemDataObject;
import com.taobao.etaoshopping.fragment.ListFeedFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends PhoneTest {

	@Test
	public void theHomePanelShowsTheFeedsRefreshesAndMarksUnreadMessages() throws Exception {
		// noon on the phone: the counts are asked for between 09:00 and 20:00
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - (int) (System.currentTimeMillis() / 3600000 % 24))));
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		signOut();
		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap 0m", "wait", "tap like", "wait", "back");
		signOut();
		signIn("alice");
		screen(MainActivity.class);
		run("tap title_left");
		assertNotNull(((TextView) phone.find("news")).getCompoundDrawables()[2]);
		run("tap news", "wait");
		screen(MessageActivity.class);
		run("back");
		publish("第二家面馆");
		ListFeedFragment attention = (ListFeedFragment) ((MainActivity) phone.activity()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragment_viewpager + ":0");
		attention.onRefresh();
		run("wait");
		ListView feeds = (ListView) ((ViewGroup) attention.getView()).getChildAt(0);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < feeds.getAdapter().getCount(); i++) {
			if (feeds.getAdapter().getItem(i) instanceof FeedItemDataObject) {
				listed.add(((FeedItemDataObject) feeds.getAdapter().getItem(i)).feedData.feedContent);
			}
		}
		assertEquals(Arrays.asList("第二家面馆", "文三路的面馆"), listed);
	}
}
