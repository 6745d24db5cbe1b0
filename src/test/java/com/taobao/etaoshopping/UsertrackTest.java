/*
 * Exercises the statistics SDK through TBS against a local TaobaoServer. Each test starts the SDK
 * as the app does, records pages and events, then reads the trace lines the server received or the
 * SDK's KeyValueStore files. The timestamp and upload URLs point either at the server or at a
 * closed local port, so a test can make either request fail. Trace lines are split on their ||
 * separators by the helpers, and TBS.a() with no arguments is called between runs and before the
 * server stops.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.statistic.UploadUrlConfig;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.data.Yolanda;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

/** the statistics SDK through its facade, as Welcome and the screens call it; in the app's package, since a crash in
 * code of com.taobao.statistic counts as the SDK's own */
@RunWith(RobolectricTestRunner.class)
public class UsertrackTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Codes passed to the init listener, in call order, across every start() of one test.
	 */
	private final List<Integer> initCodes = new ArrayList<Integer>();
	private TaobaoServer server;
	/**
	 * Base URL of a local port that was opened and released, used where no server should answer.
	 */
	private String deadUrl;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take a free port; its port and API URL are read back from it
		// below.
		server = new TaobaoServer(0);
		// Binding a ServerSocket to port 0 and closing it yields a port number that has no
		// listener.
		ServerSocket free = new ServerSocket(0);
		deadUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
		free.close();
		useServers(true, true);
	}

	@After
	public void stopServer() {
		TBS.a();
		server.stop();
	}

	/**
	 * Each flag picks the server or deadUrl for one of the two requests. For example,
	 * useServers(true, false) keeps timestamps working and makes every upload fail.
	 */
	private void useServers(boolean time, boolean upload) {
		UploadUrlConfig.setTimestampUrl((time ? server.apiUrl() : deadUrl + "rest/api3.do?") + "api=mtop.common.getTimestamp&v=*");
		UploadUrlConfig.setUploadUrl((upload ? "http://127.0.0.1:" + server.port() : deadUrl) + "/upload");
	}

	private KeyValueStore store(String name) {
		// Opens one named store among the SDK's files, under a directory named after the app's
		// package. The tests read UTGlobal, UTPackage and UTCommon.
		return new KeyValueStore(app, ".UTSystemConfig/" + app.getPackageName(), name, false, false);
	}

	/** Welcome's start of the SDK, then the first page, whose entering uploads what is recorded */
	private void start(boolean withKey) throws Exception {
		TBS.a(app);
		// Without the key no app key is given, which the first test uses to see the code the
		// listener reports.
		if (withKey) {
			TBS.a("23000001", "secret-of-the-app");
		}
		TBS.a("600000@etaoshopping_android_1.0.0");
		TBS.c(new TBS.OnInitFinishListener() {
			@Override
			public void onFinish(int code) {
				initCodes.add(code);
			}
		});
		// With a key, waits up to 100 rounds of 50 ms, five seconds, until UTGlobal holds a
		// nonzero LastTimestamp. Without a key the condition is false at once and nothing waits.
		for (int i = 0; i < 100 && withKey && store("UTGlobal").getLong("LastTimestamp") == 0; i++) {
			Thread.sleep(50);
		}
	}

	private void enterFirstPage() {
		// Page_Home is the page whose lines the later tests wait for on the server.
		TBS.Page.create("Page_Home");
		TBS.Page.enter("Page_Home");
	}

	private List<String> waitForTraces(String containing) throws InterruptedException {
		// Polls up to five seconds until the text of all uploaded lines contains the fragment. It
		// returns the lines either way, so callers assert on the lines rather than on the wait.
		for (int i = 0; i < 100 && !String.valueOf(server.uploadedTraces()).contains(containing); i++) {
			Thread.sleep(50);
		}
		return server.uploadedTraces();
	}

	/** page, event id and first argument of each uploaded line of the page */
	private List<String> eventsOf(String page) {
		List<String> events = new ArrayList<String>();
		for (String line : server.uploadedTraces()) {
			// Field 1 is the time, 2 the page, 3 the event id and 4 the first argument; field 7 is
			// only searched for food.
			String[] fields = line.split("\\|\\|");
			if (fields[2].equals(page)) {
				// Ids starting with 21 and the custom id 7777 also show their first argument. For
				// example, id 2101 with argument Page_Shops_Button-search becomes "2101
				// Page_Shops_Button-search".
				boolean control = fields[3].startsWith("21") || fields[3].equals("7777");
				// A trailing " food" appears when field 7 contains food, which is where the
				// Category click's extra argument shows up.
				events.add(fields[3] + (control ? " " + fields[4] : "") + (fields[7].contains("food") ? " food" : ""));
			}
		}
		return events;
	}

	@Test
	public void initNeedsTheAppKeyAndRecordsNothingWithout() throws Exception {
		start(false);
		enterFirstPage();
		TBS.a();
		// Without a key the listener got 2, and the UTPackage store stayed empty, so nothing was
		// recorded.
		assertEquals("[2]", initCodes.toString());
		assertTrue(store("UTPackage").getAll().isEmpty());

		start(true);
		// Starting again with the key appends 0 to the same list.
		assertEquals("[2, 0]", initCodes.toString());
	}

	@Test
	public void pageControlAndCustomEventsBecomeTraceLinesInOrder() throws Exception {
		start(true);
		TBS.Page.create("Page_Shops");
		TBS.Page.enter("Page_Shops");
		TBS.Page.ctrlClicked(CT.Button, "search");
		TBS.Adv.ctrlClicked(CT.Button, "Category", "food");
		TBS.Page.itemSelected(CT.ListItem, "shop", 2);
		TBS.Ext.commitEvent("Page_Shops", 7777, "stat");
		TBS.Page.leave("Page_Shops");
		TBS.Page.destroy("Page_Shops");
		TBS.a();

		start(true);
		enterFirstPage();
		// The events recorded in the first run are read from the server once the next run enters
		// its first page.
		waitForTraces("Page_Shops||2004");
		// Lines are compared in upload order. A control line's argument joins the page, the
		// control type and the name, so CT.Button with search on Page_Shops gives
		// Page_Shops_Button-search.
		assertEquals("[2003, 2001, 2101 Page_Shops_Button-search, 2101 Page_Shops_Button-Category food, "
				+ "2102 Page_Shops_ListItem-shop, 7777 stat, 2002, 2004, 1004]", eventsOf("Page_Shops").toString());
	}

	@Test
	public void aFailedUploadKeepsTheRecordsAndTheUploadServiceSendsThemLater() throws Exception {
		// Timestamps work but uploads go to deadUrl, so the first page's records cannot reach the
		// server.
		useServers(true, false);
		start(true);
		enterFirstPage();
		// A fixed half second is waited, since no upload is expected to arrive.
		Thread.sleep(500);
		assertTrue(server.uploadedTraces().isEmpty());
		Set<String> kept = store("UTPackage").getAll().keySet();
		// The failed upload leaves exactly one entry in UTPackage; its key is kept to see it
		// removed later.
		assertEquals(1, kept.size());
		TBS.a();

		useServers(true, true);
		// The service the SDK asked to start is taken from the shadow application and run by hand
		// as Yolanda, now that uploads reach the server.
		Intent upload = shadowOf(app).getNextStartedService();
		Robolectric.buildService(Yolanda.class, upload).create().startCommand(0, 1);
		waitForTraces("Page_Home||2001");
		// The two Page_Home lines recorded before the failure arrive in the same order.
		assertEquals("[2003, 2001]", eventsOf("Page_Home").toString());
		// Polls up to 2.5 seconds until the kept keys are no longer all present, meaning the store
		// dropped what was sent.
		for (int i = 0; i < 50 && store("UTPackage").getAll().keySet().containsAll(kept); i++) {
			Thread.sleep(50);
		}
		assertFalse(store("UTPackage").getAll().keySet().containsAll(kept));
	}

	private long lastTraceTime() {
		List<String> traces = server.uploadedTraces();
		return Long.parseLong(traces.get(traces.size() - 1).split("\\|\\|")[1]);
	}

	@Test
	public void timeComesFromTheServerOrFromTheCachedOffset() throws Exception {
		// One hour is 3,600,000 ms, set as the server clock's lead over local time.
		long hour = 3600 * 1000L;
		server.clockOffset = hour;
		start(true);
		enterFirstPage();
		waitForTraces("Page_Home||2001");
		// The offset the SDK stored as Mistiming must be within five seconds of the hour.
		assertTrue(Math.abs(store("UTGlobal").getLong("Mistiming") - hour) < 5000);
		// The last line's time minus local time must also be about an hour, so the offset is
		// applied to the records.
		assertTrue(Math.abs(lastTraceTime() - System.currentTimeMillis() - hour) < 5000);
		TBS.a();

		// Now the timestamp request fails, so the new line's hour-ahead time must come from the
		// offset stored in the first run.
		useServers(false, true);
		start(true);
		// start() returns at once here, because UTGlobal still holds LastTimestamp from the first
		// run; the fixed second takes the place of that wait.
		Thread.sleep(1000);
		// Counting first lets the loop wait for a new line instead of matching one from the first
		// run.
		int before = server.uploadedTraces().size();
		enterFirstPage();
		for (int i = 0; i < 100 && server.uploadedTraces().size() == before; i++) {
			Thread.sleep(50);
		}
		assertTrue(Math.abs(lastTraceTime() - System.currentTimeMillis() - hour) < 5000);
	}

	@Test
	public void aCrashIsRecordedAndUploadedAfterTheRestart() throws Exception {
		start(true);
		enterFirstPage();
		waitForTraces("Page_Home||2001");
		SecurityManager system = System.getSecurityManager();
		// The replacement allows every permission but throws on exit, so the crash handler's
		// attempt to end the process does not end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the crash handler ends the process here");
			}
		});
		try {
			Thread crashing = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
			// The thread's uncaught exception goes to whatever default handler is installed, and
			// the join waits up to ten seconds for it.
			crashing.start();
			crashing.join(10000);
		} finally {
			// The previous manager is restored in finally, even when the join or the thread fails.
			System.setSecurityManager(system);
		}
		// APP_STATUS in UTCommon must read CRASHED before the exit was stopped.
		assertEquals("CRASHED", store("UTCommon").getString("APP_STATUS"));

		start(true);
		enterFirstPage();
		// After the restart the upload carries the exception's class name, and a Page_CrashHandler
		// line must be among the uploaded lines.
		waitForTraces("java.lang.IllegalStateException");
		assertTrue(String.valueOf(server.uploadedTraces()).contains("Page_CrashHandler||1||"));
	}
}
