/*
 * Checks the network helper against shadowed system services: first with no active network, then
 * with a connected Wi-Fi network, then for an absent SIM and for a ready SIM with two operator
 * codes.
 */
package android.taobao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void reportsNoNetworkThenTheTypeOfTheOneThereIs() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetWork.a(context));
		assertNull(NetWork.b(context));
		assertEquals("none", NetWork.e(context));

		// A connected and available Wi-Fi network with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// isNetworkAvailable must be true once the active network is connected.
		assertTrue(NetWork.isNetworkAvailable(context));
		assertEquals("wifi", NetWork.e(context));
		assertEquals("wifi", NetWork.b(context));
	}

	@Test
	public void tellsTheOperatorOfTheSimCard() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM state is switched before each operator code is set, so the results cover both
		// the absent and the ready SIM.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(-1, NetWork.d(context));
		assertEquals(1, NetWork.c(context));

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46001");
		assertEquals(2, NetWork.d(context));
		assertEquals(0, NetWork.c(context));
		shadowOf(tm).setSimOperator("31026");
		assertEquals(-2, NetWork.d(context));
	}
}
