/*
 * Checks the long-poll connection. Running on its own thread, it hands each pushed message to
 * observers with PERSISTENT_OK and reconnects after each answer. Once the server is down, it
 * reports PERSISTENT_ERROR per failed attempt, then PERSISTENT_RETRYFAIL, and returns.
 */
package android.taobao.persistconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.taobao.apirequest.ApiProperty;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class PersistentConnectionTest {

	@Test
	public void theLongPollHandsEachMessageToTheObserversReconnectsAndStopsAfterItsRetryLimit() throws Exception {
		TaobaoServer server = new TaobaoServer(8080);
		try {
			final PersistentConnection connection = new PersistentConnection("http://127.0.0.1:8080/", new ApiProperty());
			// Observers are called on the polling thread, so a blocking queue carries their calls
			// over to the test with timeouts.
			final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
			connection.registerPersistConnObserver(new PersistentConnectionObserver() {
				@Override
				public void onGetPersistentMsgDone(int type, String message, Object data) {
					// Payload bytes are decoded as UTF-8 when present; otherwise the message text
					// is used. This lets the non-ASCII pushes compare as strings.
					heard.add(type + " " + (data != null ? new String((byte[]) data, StandardCharsets.UTF_8) : message));
				}
			});
			// startPersistentConn blocks for the connection's whole life, so it gets its own
			// thread, which is joined at the end.
			Thread loop = new Thread(new Runnable() {
				@Override
				public void run() {
					connection.startPersistentConn("http://127.0.0.1:8080/push/alice", RuntimeEnvironment.getApplication());
				}
			});
			loop.start();
			server.push("alice", "新消息");
			assertEquals(PersistentConnection.PERSISTENT_OK + " 新消息", heard.poll(10, TimeUnit.SECONDS));
			// the answer closed the connection: the next message comes on a new one
			server.push("alice", "第二条");
			assertEquals(PersistentConnection.PERSISTENT_OK + " 第二条", heard.poll(10, TimeUnit.SECONDS));

			// the poll already held ends with the heartbeat after pushHoldMillis (10 s); the retries then meet 503s
			server.down = true;
			String last;
			// Counts every PERSISTENT_ERROR report until the first other report, which must be the
			// retry-fail one.
			int errors = 0;
			while ((last = heard.poll(30, TimeUnit.SECONDS)).startsWith(PersistentConnection.PERSISTENT_ERROR + " ")) {
				errors++;
			}
			assertEquals(PersistentConnection.PERSISTENT_RETRYFAIL + " fail", last);
			assertEquals(PersistentConnection.MAX_RETRY_TIME + 1, errors);
			loop.join(10000);
			assertFalse(loop.isAlive());
		} finally {
			server.stop();
		}
	}
}
