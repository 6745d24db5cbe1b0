/*
 * Robolectric tests of DataService and BusinessProvider against a local TaobaoServer.
 * DeviceProvider.run asks the server for a device id through CreateDeviceIdConnectorHelper and
 * ApiConnector, then calls a.onBusinessSuccess or a.onBusinessFail with b_3. The test's listener
 * is added to the DataService singleton before each test and writes what it hears into heard. One
 * test expects success and failure to arrive on the main looper carrying the caller given to
 * createProvider, while the work ran on another thread; the other expects a provider reset before
 * the server answers to report nothing.
 */
package android.taobao.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.taobao.connector.ApiConnector;
import android.taobao.datalogic.Parameter;
import android.taobao.deviceid.CreateDeviceIdConnectorHelper;
import android.taobao.threadpool2.SingleTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	/**
	 * Static, because DeviceProvider is a static nested class that DataService creates, so it has
	 * no link to the test instance.
	 */
	static TaobaoServer server;
	/**
	 * Written in run and read by the test thread, hence volatile.
	 */
	static volatile Thread workedOn;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();

	/** a provider written as the app writes them: the obfuscated a(Parameter), a and b_3 */
	public static class DeviceProvider extends BusinessProvider implements Runnable {
		@Override
		public void a(Parameter parameter) {
			new SingleTask(this, 1).b();
		}

		@Override
		public void run() {
			workedOn = Thread.currentThread();
			CreateDeviceIdConnectorHelper helper = new CreateDeviceIdConnectorHelper(true, null,
					RuntimeEnvironment.getApplication(), server.apiUrl());
			ResultDataObject result = new ResultDataObject();
			// The test expects a successful payload whose string form is 32 characters long.
			result.payload = new ApiConnector(RuntimeEnvironment.getApplication(), null, helper, null).request(null, null, 1);
			if (a != null) {
				// Only a payload equal to the empty string counts as failure; the first test's
				// second half expects a server error to come back that way.
				if (!"".equals(result.payload))
					a.onBusinessSuccess(DeviceProvider.class, result, b_3);
				else
					a.onBusinessFail(DeviceProvider.class, result, b_3);
			}
		}
	}

	private final BusinessStateListener listener = new BusinessStateListener() {
		@Override
		public void onBusinessSuccess(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
			// Callbacks must arrive on the main looper even though run executes on another thread.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			// Packs class name, caller and payload length into one string, so a single comparison
			// checks all three.
			heard.add("success " + providerClass.getSimpleName() + " " + caller + " " + data.payload.toString().length());
		}

		@Override
		public void onBusinessFail(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
			heard.add("fail " + caller);
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new TaobaoServer(0);
		// DataService is a singleton, so the listener is added per test and removed in @After,
		// which keeps tests from hearing each other.
		DataService.getInstance().addListener(listener);
	}

	@After
	public void stopServer() {
		DataService.getInstance().removeListener(listener);
		server.stop();
	}

	private void waitForWord(int words) throws InterruptedException {
		// Polls up to 250 times at 20 ms, idling the main looper each round, until enough reports
		// arrive; on timeout it returns quietly and leaves the assert to the caller.
		for (int i = 0; i < 250 && heard.size() < words; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void reportsSuccessOrFailureWithTheCallerOnTheMainThread() throws Exception {
		BusinessProvider provider = DataService.getInstance().createProvider(DeviceProvider.class, "caller1");
		provider.execute(new Parameter());
		waitForWord(1);
		assertEquals("[success DeviceProvider caller1 32]", heard.toString());
		// The device id work ran on a thread other than the main looper's.
		assertNotSame(Looper.getMainLooper().getThread(), workedOn);

		// From here on the device id api answers with a Fail error.
		server.register("mtop.sys.createDeviceId", request -> {
			throw new TaobaoServer.Fail("FAIL_SYS", "down");
		});
		DataService.getInstance().createProvider(DeviceProvider.class, "caller2").execute(new Parameter());
		waitForWord(2);
		assertEquals("fail caller2", heard.get(1));
	}

	@Test
	public void aResetProviderReportsNothing() throws Exception {
		final CountDownLatch reset = new CountDownLatch(1);
		final CountDownLatch answered = new CountDownLatch(1);
		// The handler blocks until reset is signalled, so the provider is reset while its request
		// is still open.
		server.register("mtop.sys.createDeviceId", request -> {
			try {
				reset.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			answered.countDown();
			return null;
		});
		BusinessProvider provider = DataService.getInstance().createProvider(DeviceProvider.class, "caller3");
		provider.execute(new Parameter());
		provider.reset();
		reset.countDown();
		// After the server has answered, 300 ms and a looper idle give the provider time to report
		// anything it still would.
		assertTrue(answered.await(5, TimeUnit.SECONDS));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Neither success nor failure reached the listener after the reset.
		assertEquals(0, heard.size());
	}
}
