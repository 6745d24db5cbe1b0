/*
 * Mutable pair of an index and an ImagePool.Task, with no behaviour.
 */
package com.taobao.tao.imagepool;

/**
 * 图片组交给图片池的下一个下载任务
 */
public class ScheduleInfo {

	public int index;
	public ImagePool.Task task;

}
