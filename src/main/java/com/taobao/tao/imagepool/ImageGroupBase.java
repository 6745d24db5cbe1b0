/*
 * Base for a group of images that the pool downloads for it. Subclasses hand out tasks through
 * scheduleNext and receive results through whichever group is set as the callback.
 */
package com.taobao.tao.imagepool;

import android.app.Application;

/**
 * 一组图片(如一个列表的图片)：向图片池登记后，池按优先级(数值小的先)向各组要下一个下载任务，
 * 下载结束或有进度时回调给组
 */
public abstract class ImageGroupBase {

	protected String name;
	protected Application context;
	protected int priority;
	protected int cachePolicy;
	private ImageGroupBase callback;

	public ImageGroupBase(String name, Application context, int priority, int cacheType) {
		this.name = name;
		this.context = context;
		this.priority = priority;
		this.cachePolicy = cacheType;
	}

	/** 接收下载结果的组，为 null 时不再接收 */
	public void setCallback(ImageGroupBase callback) {
		this.callback = callback;
	}

	/**
	 * Each running task reads this when it finishes and on each progress step, so a change also
	 * applies to downloads already in flight.
	 */
	ImageGroupBase getCallback() {
		return callback;
	}

	public void register() {
		// Registering starts scheduling at once, so scheduleNext may be called during this call.
		ImagePool.getInstance().register(this);
	}

	/** 本组下载的图片中仍在使用的张数 */
	public int getImageCount() {
		return ImagePool.getInstance().countImagesInUse(this);
	}

	public abstract ScheduleInfo scheduleNext();

	/** res：0 成功，-2 不会再成功(如图片不存在)，其他为可重试的失败 */
	public abstract void onDownloadFinished(int res, String url, int index);

	public abstract void onProgress(String desc, int madeProgress, int totalSize, String url, int nTimes);
}
