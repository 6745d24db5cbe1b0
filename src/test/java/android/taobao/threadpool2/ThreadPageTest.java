/*
 * Checks the thread page: waiting tasks run in ascending priority number, no more than the pool
 * size run at once, the page is registered with the shared ThreadPool, and a SingleTask runs off
 * the caller's thread. Each test task records the peak concurrency, waits on a gate, then logs its
 * name.
 */
package android.taobao.threadpool2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadPageTest {

	private final List<String> order = new CopyOnWriteArrayList<String>();
	private final AtomicInteger running = new AtomicInteger();
	private final AtomicInteger mostAtOnce = new AtomicInteger();

	private Runnable task(final String name, final CountDownLatch gate, final CountDownLatch done) {
		return new Runnable() {
			@Override
			public void run() {
				// The peak is raised before the gate wait, so two blocked busy tasks show the pool
				// size of 2 as the peak.
				mostAtOnce.set(Math.max(mostAtOnce.get(), running.incrementAndGet()));
				try {
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				order.add(name);
				running.decrementAndGet();
				done.countDown();
			}
		};
	}

	@Test
	public void runsWaitingTasksInPriorityOrderWithinItsPoolSize() throws Exception {
		ThreadPage page = new ThreadPage(1);
		page.setPoolSize(2);
		CountDownLatch gate = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(6);
		page.execute(task("busy1", gate, done), 1);
		page.execute(task("busy2", gate, done), 1);
		// Submitted as 3, 1, 2 while both slots are held. The expected run order is p1, p2, p3,
		// then p4, which carries priority 4.
		page.execute(task("p3", new CountDownLatch(0), done), 3);
		page.execute(task("p1", new CountDownLatch(0), done), 1);
		page.execute(task("p2", new CountDownLatch(0), done), 2);
		page.a(task("p4", new CountDownLatch(0), done), 4);
		// After 200 ms nothing has finished, because both slots are held by tasks blocked on the
		// closed gate.
		Thread.sleep(200);
		assertEquals(0, order.size());

		page.a(1);
		gate.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The first two entries are the busy tasks, whose order depends on scheduling, so only
		// entries 2 to 5 are compared.
		assertEquals("[p1, p2, p3, p4]", order.subList(2, 6).toString());
		assertEquals(2, mostAtOnce.get());
		assertTrue(ThreadPool.getInstance().hasPage(page));

		page.b();
		assertFalse(ThreadPool.getInstance().hasPage(page));
	}

	@Test
	public void releasesItselfWhenIdleIfAsked() throws Exception {
		ThreadPage page = new ThreadPage(1);
		CountDownLatch done = new CountDownLatch(1);
		page.a(task("only", new CountDownLatch(0), done), 1);
		page.a(true);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertFalse(ThreadPool.getInstance().hasPage(page));
	}

	@Test
	public void singleTaskRunsOffTheCallersThread() throws Exception {
		final Thread[] ran = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		new SingleTask(new Runnable() {
			@Override
			public void run() {
				ran[0] = Thread.currentThread();
				done.countDown();
			}
		}, 1).b();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ran[0]);
	}
}
