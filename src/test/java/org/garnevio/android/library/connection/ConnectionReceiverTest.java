package org.garnevio.android.library.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ConnectivityManager cm = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
	private final List<String> changes = new ArrayList<String>();

	/**
	 * Reports a connected network of this type and subtype, then idles the main looper so the
	 * registered receiver has handled the broadcast before this returns.
	 */
	private void connect(int type, int subType) {
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void tellsItsListenerWhenConnectivityChanges() {
		ConnectionReceiver receiver = new ConnectionReceiver().addListener(new OnConnectionChangeListener() {
			@Override
			public void onConnectionChanged(Context c, String type, String extra) {
				changes.add(type + "/" + extra);
			}
		});
		// Registered for the same action that connect broadcasts through this context, so each
		// broadcast reaches it.
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		connect(ConnectivityManager.TYPE_WIFI, 0);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		// Three broadcasts but only two calls: the second Wi-Fi broadcast repeats the first and is
		// not reported. The mobile EDGE network comes through with a type beginning "2G/3G/".
		assertEquals(2, changes.size());
		assertEquals("Wi-Fi/Unknown", changes.get(0));
		assertTrue(changes.get(1).startsWith("2G/3G/"));

		// no connection: nothing to tell
		shadowOf(cm).setActiveNetworkInfo(null);
		// The broadcast still arrives, but with no active network the listener count stays at two.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, changes.size());
	}
}
