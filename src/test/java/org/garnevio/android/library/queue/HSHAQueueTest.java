package org.garnevio.android.library.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class HSHAQueueTest {

	private final List<String> handled = new CopyOnWriteArrayList<String>();
	private final List<String> threads = new CopyOnWriteArrayList<String>();
	/**
	 * Set before each start, since the handler counts it down once per handled item.
	 */
	private CountDownLatch latch;

	private final HSHAQueue<String> queue = new HSHAQueue<String>(new QueueItemHandler<String>() {
		@Override
		public void handleItem(String item) {
			if (item.equals("crash")) {
				throw new IllegalStateException("handler failed");
			}
			handled.add(item);
			threads.add(Thread.currentThread().getName());
			latch.countDown();
		}
	}, false);

	@Test
	public void handsItemsToItsHandlerOnItsOwnThreadInOrder() throws Exception {
		latch = new CountDownLatch(3);
		queue.setDaemon(true);
		queue.start();
		queue.put("a");
		queue.put("b");
		queue.put("c");
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertEquals("[a, b, c]", handled.toString());
		assertEquals("[ObjectDispatchThread, ObjectDispatchThread, ObjectDispatchThread]", threads.toString());
		queue.shutdown();
	}

	@Test
	public void recoverRestartsADeadDispatchThreadAndShutdownStopsIt() throws Exception {
		latch = new CountDownLatch(1);
		queue.setDaemon(true);
		queue.start();
		queue.put("crash");
		queue.put("kept");
		// The exception from "crash" leaves the dispatch thread dead: after the pause nothing has
		// been handled, and "kept" still waits in the queue.
		Thread.sleep(300);
		assertEquals(0, handled.size());
		assertEquals(1, queue.size());

		queue.recover();
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertEquals("[kept]", handled.toString());

		queue.shutdown();
		assertTrue(queue.isShutdown());
		// After shutdown, put drops the item, so the size stays zero.
		queue.put("late");
		assertEquals(0, queue.size());
	}
}
