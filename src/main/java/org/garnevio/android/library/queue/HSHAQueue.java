/*
 * put offers each non-null item onto an unbounded LinkedBlockingQueue until shutdown, and start
 * launches one dispatch thread that takes items in arrival order and passes each to the handler.
 * The volatile dispatchThread field names the thread allowed to loop, so recover can clear it,
 * interrupt the old thread and start another while queued items stay put. start does nothing after
 * shutdown or while a live dispatcher exists. Once shut down, the loop polls instead of blocking
 * and returns when the queue is empty.
 */
package org.garnevio.android.library.queue;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 半同步/半异步队列：调用线程放入数据，分发线程(ObjectDispatchThread)依次交给处理者
 */
public class HSHAQueue<T> {

	private LinkedBlockingQueue<T> items = new LinkedBlockingQueue<T>();
	private QueueItemHandler<T> handler = null;
	private volatile Thread dispatchThread = null;
	private volatile boolean shutdown = false;
	private boolean daemon = false;

	public HSHAQueue(QueueItemHandler<T> handler, boolean daemon) {
		this.handler = handler;
		this.daemon = daemon;
	}

	public void setDaemon(boolean daemon) {
		this.daemon = daemon;
	}

	/** 启动分发线程 */
	public synchronized void start() {
		if (shutdown || (dispatchThread != null && dispatchThread.isAlive())) {
			return;
		}
		dispatchThread = new Thread("ObjectDispatchThread") {
			@Override
			public void run() {
				dispatch(this);
			}
		};
		dispatchThread.setDaemon(daemon);
		dispatchThread.start();
	}

	/** 分发线程异常结束或卡住时，换一个新的分发线程，队列中的数据保留 */
	public synchronized void recover() {
		Thread old = dispatchThread;
		dispatchThread = null;
		if (old != null) {
			old.interrupt();
		}
		start();
	}

	/** 关闭后处理完队列中剩下的数据再结束 */
	private void dispatch(Thread self) {
		while (self == dispatchThread) {
			T item;
			try {
				item = shutdown ? items.poll() : items.take();
			} catch (InterruptedException e) {
				// An interrupt from recover or shutdown lands here, and continuing re-checks both
				// ownership and the shutdown flag.
				continue;
			}
			if (item == null) {
				return;
			}
			handler.handleItem(item);
		}
	}

	public void put(T item) {
		if (!shutdown && item != null) {
			items.offer(item);
		}
	}

	public int size() {
		return items.size();
	}

	public boolean isShutdown() {
		return shutdown;
	}

	/** 不再接收数据，等分发线程(最多 2 秒)处理完已在队列中的数据 */
	public void shutdown() {
		Thread thread;
		synchronized (this) {
			shutdown = true;
			thread = dispatchThread;
		}
		// If the dispatch thread itself calls shutdown, for example from inside a handler, join is
		// skipped, because joining itself would only wait out the full 2 seconds.
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
			}
		}
	}
}
