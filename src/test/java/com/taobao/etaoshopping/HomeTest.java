package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.account.UserAccount;
import com.taobao.etaoshopping.feed2.FeedItemDataObject;
import com.taobao.etaoshopping.fragment.ListFeedFragment;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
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
	public void theHomePanelShowsTheFeedsNewFeedsAndUnreadMessagesAndItsMenuOpensThePanels() throws Exception {
		// noon on the phone: the counts are asked for between 09:00 and 20:00
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - (int) (System.currentTimeMillis() / 3600000 % 24))));
		run("location 30.27 120.15");
		signIn("alice");
		run("tap userguide");
		publish("文三路的面馆");
		// the Taobao sid signs the direct API call below, and the tui id names alice as its author
		String aliceSid = ((UserAccount) AccountManager.getInstance().getAccountInfo(TaobaoAccountProvider.class)).userId;
		String alice = AccountManager.getInstance().getSessionInfo().tuiUserId;
		signOut();
		signIn("bob");
		run("tap radio_nearbytui", "wait", "tap 0m", "wait", "tap like", "wait", "tap head_icon", "wait",
				"tap follow_or_cancel", "wait", "back", "back", "tap radio_myattention");

		// alice publishes from her other phone; ten minutes later bob's home panel asks how many feeds are new
		new URL(server.apiUrl() + "api=publishfeedtui&v=1.0&sid=" + aliceSid + "&data=" + URLEncoder.encode(
				"{\"tuiUserId\":\"" + alice + "\",\"type\":\"100\",\"content\":\"第二家面馆\"}", "UTF-8")).openStream().close();
		// idleFor moves the main looper clock on and runs whatever falls due within those ten
		// minutes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		run("wait");
		assertEquals(View.VISIBLE, phone.find("newfeed").getVisibility());
		ListFeedFragment attention = (ListFeedFragment) ((MainActivity) phone.activity()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragment_viewpager + ":0");
		attention.onRefresh();
		run("wait");
		// a refresh clears the new feed marker
		assertEquals(View.GONE, phone.activity().findViewById(R.id.newfeed).getVisibility());
		// the feed list is the first child of the fragment's view
		ListView feeds = (ListView) ((ViewGroup) attention.getView()).getChildAt(0);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < feeds.getAdapter().getCount(); i++) {
			if (feeds.getAdapter().getItem(i) instanceof FeedItemDataObject) {
				listed.add(((FeedItemDataObject) feeds.getAdapter().getItem(i)).feedData.feedContent);
			}
		}
		// newest first: the feed from the other phone leads
		assertEquals(Arrays.asList("第二家面馆", "文三路的面馆"), listed);

		signOut();
		signIn("alice");
		// the home screens of the earlier sign-ins are gone: the newest hears her new feed and its deletion
		publish("第三家面馆");
		assertEquals("第三家面馆", text("feedContent"));
		run("tap 第三家面馆", "wait", "tap more", "tap delete_feed", "wait");
		// after the deletion the list shows the feed before it
		assertEquals("第二家面馆", text("feedContent"));
		run("tap title_left");
		// index 2 is the right-hand drawable, which marks unread messages
		assertNotNull(((TextView) phone.find("news")).getCompoundDrawables()[2]);
		run("tap news", "wait");
		screen(MessageActivity.class);
		run("back", "tap title_left", "tap userlayout", "wait");
		screen(UserDetailActivity.class);
		run("back", "tap title_left", "tap friend", "wait");
		screen(AddFriendsActivity.class);
	}
}
