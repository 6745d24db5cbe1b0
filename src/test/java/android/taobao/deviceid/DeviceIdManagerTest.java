/*
 * Checks that device registration keeps retrying while nothing listens, then gets an id once the
 * local server starts, stores it in shared preferences, keeps it across a second init and adds it
 * to request URLs.
 */
package android.taobao.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.tutil.TaoApiRequest;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

	@Test
	public void registersTheDeviceOnceRetryingUntilTheServerAnswers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so
		// init's first attempts fail and only the server started later can answer.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		String apiUrl = "http://127.0.0.1:" + port + "/rest/api3.do?";

		DeviceIdManager manager = DeviceIdManager.getInstance();
		manager.init(app, "600000@etaoshopping_android_1.0.0", apiUrl);
		Thread.sleep(500);
		TaobaoServer server = new TaobaoServer(port);
		try {
			// Polls up to 200 times at 100 ms, about 20 s, for a retry to reach the server.
			for (int i = 0; i < 200 && manager.getDeviceId() == null; i++) {
				Thread.sleep(100);
			}
			String id = manager.getDeviceId();
			assertNotNull(id);
			// the id is kept once it is known, on the same thread, a moment later
			for (int i = 0; i < 50 && !app.getSharedPreferences("deviceId_store", 0).getString("deviceId_jsoniInfo", "").contains(id); i++) {
				Thread.sleep(100);
			}
			assertTrue(app.getSharedPreferences("deviceId_store", 0).getString("deviceId_jsoniInfo", "").contains(id));

			manager.init(app, "600000@etaoshopping_android_1.0.0", apiUrl);
			assertEquals(id, manager.getDeviceId());
			assertTrue(new TaoApiRequest().buildUrl(apiUrl).contains("device_id=" + id));
		} finally {
			server.stop();
		}
	}
}
