/*
 * Contract for a long-lived task that GlobalTaskManager creates by id, starts, and stops when the
 * task's auto-stop flag and its own condition allow it.
 */
package com.taobao.etaocommon.locate;

import android.content.Context;

public interface GlobalTask {
	public int getId();
	public void start(int serviceID,Context context,boolean autoStop);
	public void stop();
	public void setAutoStop(boolean autoStop);
	public boolean isAutoStop();
	public boolean shouldAutoStop();
	
}
