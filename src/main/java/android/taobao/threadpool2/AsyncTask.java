/*
 * Wraps a Runnable with a fixed priority and brackets its run with the owning holder's beforeTask
 * and afterTask hooks; a null holder or runnable is skipped.
 */
package android.taobao.threadpool2;

import android.taobao.util.Priority;

public class AsyncTask implements Priority,Runnable {

	private int priority;
	
	private Runnable runnable;
	
	private TaskHolder holder;
	
	public AsyncTask(int priority,Runnable executor,TaskHolder owner){
		this.priority = priority;
		runnable = executor;
		holder = owner;
	}
	
	@Override
	public void run(){
		if(holder != null){
			holder.beforeTask(this);
		}
		if(runnable != null){
			// If the runnable throws, afterTask is not reached, so the holder sees beforeTask
			// without a matching afterTask.
			runnable.run();
		}
		if(holder != null){
			holder.afterTask(this);
		}
	}

	@Override
	public int getPriority() {
		return priority;
	}

}
