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
		if (dispatchThread != null) {
			dispatchThread.interrupt();
			dispatchThread = null;
		}
		start();
	}

	private void dispatch(Thread self) {
		while (!shutdown && self == dispatchThread) {
			T item;
			try {
				item = items.take();
			} catch (InterruptedException e) {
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

	/** 停止分发，未分发的数据留在队列中 */
	public synchronized void shutdown() {
		shutdown = true;
		if (dispatchThread != null) {
			dispatchThread.interrupt();
		}
	}
}
