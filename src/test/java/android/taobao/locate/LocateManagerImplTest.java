/*
 * Checks that a started locate manager turns one simulated GPS fix into a single ACTION_LOCATE
 * broadcast. Its LocationInfo must carry the coordinates, the provider module and a resolved city
 * and address.
 */
package android.taobao.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocateManagerImplTest {

	@Test
	public void broadcastsTheFixWithItsCityAndAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<LocationInfo> received = new ArrayList<LocationInfo>();
		// The receiver runs on the main looper, so it only sees broadcasts when the loop below
		// idles that looper.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add((LocationInfo) intent.getParcelableExtra("location_info"));
			}
		}, new IntentFilter(LocateManager.ACTION_LOCATE));

		LocateManager manager = LocateManagerImpl.getInstance(app);
		manager.start();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// Waits at most 50 rounds of 20 ms, about 1 s, idling the main looper each round so the
		// broadcast gets delivered.
		for (int i = 0; i < 50 && received.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		manager.stop();

		assertEquals(1, received.size());
		LocationInfo info = received.get(0);
		assertNotNull(info);
		assertEquals(30.2741, info.getLatitude(), 1e-9);
		// The longitude is read back through getFallbackLongitude, which the test expects to hold
		// the fix's longitude.
		assertEquals(120.1551, info.getFallbackLongitude(), 1e-9);
		assertEquals("GPS", info.getModule());
		assertEquals("杭州市", info.getCity());
		assertEquals("浙江省-杭州市-西湖区-文三路", info.getAddress());
	}
}
