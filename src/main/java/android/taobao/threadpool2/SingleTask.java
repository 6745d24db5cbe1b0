/*
 * Wraps a Runnable in an AsyncTask with no page and sends it straight to the shared pool.
 */
package android.taobao.threadpool2;

/**
 * 在线程池中运行的单个任务
 */
public class SingleTask {

	private AsyncTask task;

	public SingleTask(Runnable runnable, int priority) {
		task = new AsyncTask(priority, runnable, null);
	}

	public void start() {
		ThreadPool.getInstance().execute(task);
	}

	/**
	 * Both aliases only call start.
	 */
	public void b() { start(); }
	public void execute() { start(); }
}
