/*
 * Shared singleton that downloads, caches and hands out images for registered groups. schedule
 * fills up to three download slots by asking groups for their next task, lowest priority value
 * first, and runs each task on a SingleTask. When a task ends it frees its slot and reports to the
 * callback group, unless the task was cancelled. It then calls schedule again, so downloads
 * continue until no group has work. Callers pair each lookup with release.
 */
package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 图片池：按 URL 缓存图片。向登记的图片组按优先级(数值小的先)要下载任务，同时最多下载 3 张，
 * 经 HTTP 取回、解码、放入缓存后把结果回调给组。不再使用(release)的图片在 trimCache 时回收
 */
public class ImagePool {

	private static final int MAX_DOWNLOADS = 3;
	private static final int MAX_TRIES = 3;
	private static ImagePool instance;

	private ArrayList<ImageGroupBase> groups = new ArrayList<ImageGroupBase>();
	private HashMap<ImageGroupBase, Integer> priorities = new HashMap<ImageGroupBase, Integer>();
	private HashMap<String, ImageHandler> cache = new HashMap<String, ImageHandler>();
	/**
	 * Counts network failures per URL; a successful download clears the count.
	 */
	private HashMap<String, Integer> failures = new HashMap<String, Integer>();
	private HashSet<String> inFlight = new HashSet<String>();
	private HashSet<String> cancelled = new HashSet<String>();
	private int downloading = 0;

	public static synchronized ImagePool getInstance() {
		if (instance == null) {
			instance = new ImagePool();
		}
		return instance;
	}

	public static ImagePool a() {
		return getInstance();
	}

	/** 质量设置改变后：回收不在使用的图片，之后重新下载 */
	public void b() {
		// With size 0, every image not in use is recycled and removed from the cache.
		trimCache(0);
	}

	/** 下载一张图片的任务 */
	public class Task implements Runnable {
		private String url;
		private ImageGroupBase group;
		private int index;

		Task(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			int res = download();
			synchronized (ImagePool.this) {
				// The slot is freed before the callback, so the schedule call that follows can
				// fill it.
				downloading--;
				inFlight.remove(url);
			}
			ImageGroupBase receiver = group.getCallback();
			// isCancelled also clears the flag, but it is only checked when a callback group is
			// set.
			if (receiver != null && !isCancelled(url)) {
				receiver.onDownloadFinished(res, url, index);
			}
			schedule();
		}

		/** 0 成功，-2 不会成功(非 200 应答或无法解码)，-1 网络失败(可重试) */
		private int download() {
			synchronized (ImagePool.this) {
				ImageHandler cached = cache.get(url);
				// A live cached copy counts as success without any network request.
				if (cached != null && !cached.isRecycled()) {
					return 0;
				}
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					TaoLog.logW("TaoSdk.ImgPool", "no picture at " + url + ": " + conn.getResponseCode());
					return -2;
				}
				byte[] data = read(conn.getInputStream(), conn.getContentLength());
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					return -2;
				}
				synchronized (ImagePool.this) {
					// Resources is null when the group has no application context.
					cache.put(url, new ImageHandler(url, bitmap,
							group.context != null ? group.context.getResources() : null, group));
					failures.remove(url);
				}
				return 0;
			} catch (IOException e) {
				TaoLog.logW("TaoSdk.ImgPool", "download failed " + url + ": " + e.getMessage());
				synchronized (ImagePool.this) {
					// For example, on the third failure for the same URL tries is 3 and the result
					// is -2; the first two failures return -1.
					int tries = failures.containsKey(url) ? failures.get(url) + 1 : 1;
					failures.put(url, tries);
					return tries >= MAX_TRIES ? -2 : -1;
				}
			}
		}

		private byte[] read(InputStream in, int total) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			try {
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					ImageGroupBase receiver = group.getCallback();
					// Progress is reported only when the server sent a content length.
					if (receiver != null && total > 0) {
						receiver.onProgress("", out.size(), total, url, 1);
					}
				}
			} finally {
				in.close();
			}
			return out.toByteArray();
		}
	}

	public Task createTask(String url, int cachePolicy) {
		return new Task(url);
	}

	void register(ImageGroupBase group) {
		synchronized (this) {
			if (!groups.contains(group)) {
				groups.add(group);
				// The priority is copied here; changePriority later updates only this map, not the
				// group's field.
				priorities.put(group, group.priority);
			}
		}
		schedule();
	}

	public synchronized void unregister(ImageGroupBase group) {
		groups.remove(group);
		priorities.remove(group);
	}

	public void changePriority(ImageGroupBase group, int from, int to) {
		synchronized (this) {
			if (groups.contains(group)) {
				priorities.put(group, to);
			}
		}
		schedule();
	}

	/** 缓存中的图片，不在缓存中时为 null；取到的图片用完后要 release */
	public synchronized ImageHandler getCachedImageHandler(String url) {
		ImageHandler handler = cache.get(url);
		if (handler == null || handler.isRecycled()) {
			return null;
		}
		// Each successful lookup adds one use, and the caller must release it once.
		handler.users++;
		return handler;
	}

	public ImageHandler getImageHandler(String url, int cacheType) {
		// Returns only a cached image and starts no download.
		return getCachedImageHandler(url);
	}

	public synchronized void release(ImageHandler handler) {
		// Extra releases are ignored, so the count never drops below zero.
		if (handler.users > 0) {
			handler.users--;
		}
	}

	/** 回收不在使用的图片，直到缓存中不多于 size 张 */
	public synchronized void trimCache(int size) {
		Iterator<ImageHandler> it = cache.values().iterator();
		// Stops when the cache is down to size or every entry has been checked; images in use
		// stay, so the cache may end above size.
		while (cache.size() > size && it.hasNext()) {
			ImageHandler handler = it.next();
			if (handler.users == 0) {
				handler.recycle();
				it.remove();
			}
		}
	}

	/** 正在下载的图片下载完后不再回调 */
	public synchronized void cancelDownload(String url) {
		// A URL that is not in flight is ignored, so cancelling before the download starts has no
		// effect.
		if (inFlight.contains(url)) {
			cancelled.add(url);
		}
	}

	private synchronized boolean isCancelled(String url) {
		return cancelled.remove(url);
	}

	synchronized int countImagesInUse(ImageGroupBase group) {
		int count = 0;
		for (ImageHandler handler : cache.values()) {
			if (handler.group == group && handler.users > 0) {
				count++;
			}
		}
		return count;
	}

	/** 还有空位时按组的优先级取任务开始下载 */
	private void schedule() {
		while (true) {
			Task task;
			synchronized (this) {
				// The slot is taken under the lock, but the download thread is started outside it.
				if (downloading >= MAX_DOWNLOADS || (task = nextTask()) == null) {
					return;
				}
				downloading++;
				inFlight.add(task.url);
			}
			new SingleTask(task, 1).start();
		}
	}

	/**
	 * Called under the pool lock, so each group's scheduleNext runs while the lock is held.
	 */
	private Task nextTask() {
		ArrayList<ImageGroupBase> ordered = new ArrayList<ImageGroupBase>(groups);
		Collections.sort(ordered, new Comparator<ImageGroupBase>() {
			@Override
			public int compare(ImageGroupBase lhs, ImageGroupBase rhs) {
				// Ascending order, so the group with the smaller value is asked first.
				return priorities.get(lhs) - priorities.get(rhs);
			}
		});
		for (ImageGroupBase group : ordered) {
			ScheduleInfo info = group.scheduleNext();
			if (info != null && info.task != null) {
				info.task.group = group;
				info.task.index = info.index;
				return info.task;
			}
		}
		return null;
	}
}
