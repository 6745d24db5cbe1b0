/*
 * Posts runnables to a single Handler on the main looper, so they run on the UI thread.
 */
package com.taobao.business.purchase;

import android.os.Handler;
import android.os.Looper;

/**
 * 把结果交到主线程：监听者在主线程收到回调
 */
class PostUIThread {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	static void post(Runnable runnable) {
		handler.post(runnable);
	}
}
