/*
 * Keeps one list of GlobalTasks, looked up by id, creating and starting a task on its first
 * request and returning the same object afterwards. Each request overwrites the task's auto-stop
 * flag and calls checkAutoStop, which queues or cancels a message with what 101 on the handler, 10
 * seconds ahead. handleMessage stops each task whose shouldAutoStop holds, turns its flag off, and
 * queues message 101 again while autoStopPending is set.
 */
package com.taobao.etaocommon.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import android.taobao.util.TaoLog;

import java.util.ArrayList;

public class GlobalTaskManager implements Handler.Callback {
	private static GlobalTaskManager instance=null;
	
	/**
	 * Static, so tasks survive across calls to getInstance and are looked up by a linear scan on
	 * getId.
	 */
	private static ArrayList<GlobalTask> tasks = new ArrayList<GlobalTask>(10);
	private Handler handler = new Handler(this);
	private boolean autoStopPending;
	
	public static GlobalTaskManager getInstance() {
		
		if (instance == null) {
			instance = new GlobalTaskManager();
		}
		return instance;
	}
	private GlobalTaskManager() {
	}
	/**
	 * 
	 * @param taskID
	 * @param context
	 * @param autoStopOn 如果auto stop属性是true，则当不需要某个任务时，该任务被会自动停止
	 * @return 对应的任务，无法创建时为null
	 */
	public static GlobalTask getTask(int taskID,Context context,Boolean autoStopOn) {
		GlobalTask task;
		
		// getTask is static but uses instance below, so the singleton must exist before the scan.
		if (instance == null) {
			GlobalTaskManager.getInstance();
		}
		
		for (int i = 0; i < tasks.size(); i++) {
			task = tasks.get(i);
			if (task != null) {
				if (task.getId() == taskID) {
					//找到一个已存在的
					TaoLog.info("Taobao", String.format("GlobalTask:getTask() got one Task, id=%d autostop=%b",taskID,autoStopOn));
					task.setAutoStop(autoStopOn);
					instance.checkAutoStop();
					return task;
				}
			}
		}
		//没有找到就创建一个新的，并启动
		task = instance.createTask(taskID,context,autoStopOn);
		if (task != null) {
			TaoLog.info("Taobao", String.format("GlobalTask:getTask() add new Task, id=%d autostop=%b",taskID,autoStopOn));
			tasks.add(task);
			instance.checkAutoStop();
		}
		return task;
	}
	
	/**
	 * 根据taskID新建任务
	 * @param taskID
	 * @param context 启动的时候应该启用上下文
	 * @return 新建的任务，未知的taskID时为null
	 */
	private GlobalTask createTask(int taskID,Context context,Boolean autoStopOn) {
		GlobalTask task=null;
		switch (taskID) {
			// 定位任务
			case 1:
				task = new LocateTask();
				if (task != null) {
					task.start(1, context, autoStopOn);
				}
				break;

			default:
				break;
		}
		
		return task;
	}
	
	/**
	 * 检查任务是否可以自动停止了
	 */
	private void checkAutoStop() {
		boolean bProcessOn=false;
		GlobalTask ser;
		for (int i = 0; i < tasks.size(); i++) {
			ser = (GlobalTask) tasks.get(i);
			if (ser != null) {
				if (ser.isAutoStop()) {
					TaoLog.warn("Taobao", String.format("GlobalTaskMgr:Auto-Stop Checking, serid=%d Auto-Stop is On.",ser.getId()));
					bProcessOn =true;
					break;
				}
			}
		}
		// True as soon as any task has auto-stop on; the scan stops at the first such task.
		this.autoStopPending = bProcessOn;
		if (autoStopPending) {
			handler.sendEmptyMessageDelayed(101, 10*1000);
		} else {
			handler.removeMessages(101);
		}
	}
	
	//------ Handler
	@Override
	public boolean handleMessage(Message msg) {
		GlobalTask ser;
		switch (msg.what) {
			case 101 : {
				for (int i = 0; i < tasks.size(); i++) {
					ser = (GlobalTask) tasks.get(i);
					if (ser != null) {
						if (ser.shouldAutoStop()) {
							TaoLog.warn("Taobao", String.format("GlobalTaskMgr: Auto-Stop work!, serid=%d will be stopped.",ser.getId()));
							ser.stop();
							ser.setAutoStop(false);
						}
					}
				}
				// autoStopPending is only recomputed by checkAutoStop, so polling carries on after
				// the loop above turns flags off, until a later getTask finds no task with
				// auto-stop on.
				if (this.autoStopPending) {
					handler.sendEmptyMessageDelayed(101, 10*1000);
				}
			}; break;
			default: {
				break;
			}
		}
		return false;
	}


}
