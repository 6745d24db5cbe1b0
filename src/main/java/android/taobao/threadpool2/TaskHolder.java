/*
 * Base holder whose default hooks do nothing: no current task, never busy, always accepting;
 * subclasses only must supply getPriority.
 */
package android.taobao.threadpool2;

public abstract class TaskHolder {
	protected AsyncTask getTask(){
		return null;
	}
	
	protected void setTask(AsyncTask t){
		
	}
	
	protected boolean isBusy(){
		return false;
	}
	
	protected boolean isAccepting(){
		return true;
	}
	
	protected void beforeTask(AsyncTask task){
		
	}
	
	protected void afterTask(AsyncTask task){
		
	}
	
	public abstract int getPriority() ;
}
