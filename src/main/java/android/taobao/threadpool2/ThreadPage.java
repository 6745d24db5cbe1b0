/*
 * Group of tasks that caps how many run at once on the shared ThreadPool. execute queues an
 * AsyncTask, and dispatch pulls tasks while running is below poolSize. afterTask frees a slot and
 * dispatches again. The page registers with the pool on creation and on every execute, and b drops
 * pending tasks and unregisters it.
 */
package android.taobao.threadpool2;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 一组任务，同时运行的任务数不超过 poolSize；等待中的任务按优先级(数值小的先)运行
 */
public class ThreadPage extends TaskHolder {

	private int priority;
	private int poolSize = 1;
	private int running = 0;
	private boolean releaseWhenIdle = false;
	private PriorityQueue<AsyncTask> pending = new PriorityQueue<AsyncTask>(11, new Comparator<AsyncTask>() {
		@Override
		public int compare(AsyncTask lhs, AsyncTask rhs) {
			// Lower values come first: priority 1 runs before priority 5.
			return lhs.getPriority() - rhs.getPriority();
		}
	});

	public ThreadPage(int priority) {
		this.priority = priority;
		ThreadPool.getInstance().addPage(this);
	}

	public void execute(Runnable task, int priority) {
		// Only the queueing is locked. dispatch runs outside this lock and takes it again for each
		// task.
		synchronized (this) {
			pending.add(new AsyncTask(priority, task, this));
		}
		// Registering again lets a page released by b accept work again.
		ThreadPool.getInstance().addPage(this);
		dispatch();
	}

	public void a(Runnable task, int priority) {
		execute(task, priority);
	}

	public void setPoolSize(int poolSize) {
		synchronized (this) {
			this.poolSize = poolSize;
		}
		// Raising the size can start waiting tasks at once.
		dispatch();
	}

	public void a(int poolSize) {
		setPoolSize(poolSize);
	}

	/** 为 true 时，任务都结束后释放本页 */
	public void a(boolean releaseWhenIdle) {
		synchronized (this) {
			this.releaseWhenIdle = releaseWhenIdle;
		}
		// If the page is already idle, it is released at once.
		releaseIfIdle();
	}

	/** 释放本页：丢弃等待中的任务，从线程池中注销 */
	public void b() {
		synchronized (this) {
			pending.clear();
		}
		ThreadPool.getInstance().removePage(this);
	}

	private void dispatch() {
		AsyncTask task;
		while ((task = getTask()) != null) {
			ThreadPool.getInstance().execute(task);
		}
	}

	private void releaseIfIdle() {
		if (releaseWhenIdle && !isBusy()) {
			b();
		}
	}

	@Override
	protected synchronized AsyncTask getTask() {
		if (!isAccepting() || pending.isEmpty()) {
			return null;
		}
		// running rises under the same lock as the isAccepting check, so concurrent dispatchers
		// cannot exceed poolSize. Example: with poolSize 1 and two tasks queued, the first call
		// returns a task and the second sees running 1 and returns null.
		running++;
		return pending.poll();
	}

	@Override
	protected synchronized boolean isAccepting() {
		return running < poolSize;
	}

	@Override
	protected synchronized boolean isBusy() {
		return running > 0 || !pending.isEmpty();
	}

	@Override
	protected void afterTask(AsyncTask task) {
		synchronized (this) {
			// Frees the slot, starts waiting tasks, then releases the page if it is now idle and
			// releaseWhenIdle is set.
			running--;
		}
		dispatch();
		releaseIfIdle();
	}

	@Override
	public int getPriority() {
		return priority;
	}
}
