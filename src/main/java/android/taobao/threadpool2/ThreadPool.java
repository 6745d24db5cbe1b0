/*
 * Process-wide cached executor with numbered daemon threads, plus a list of registered ThreadPage
 * objects.
 */
package android.taobao.threadpool2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池：空闲线程复用，没有空闲线程时新建；登记着尚未释放的 ThreadPage
 */
public class ThreadPool {

	private static ThreadPool instance;

	private ArrayList<ThreadPage> pages = new ArrayList<ThreadPage>();

	private ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			// newThread is synchronized so each thread gets a distinct number.
			Thread thread = new Thread(r, "ThreadPool-" + (++count));
			// Daemon threads do not keep the JVM alive at exit.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public synchronized boolean hasPage(ThreadPage page) {
		return pages.contains(page);
	}

	synchronized void addPage(ThreadPage page) {
		// Adding a page twice keeps one entry.
		if (!pages.contains(page)) {
			pages.add(page);
		}
	}

	synchronized void removePage(ThreadPage page) {
		pages.remove(page);
	}

	void execute(AsyncTask task) {
		// A cached pool reuses idle threads and creates new ones when none is free, with no upper
		// limit.
		executor.execute(task);
	}
}
