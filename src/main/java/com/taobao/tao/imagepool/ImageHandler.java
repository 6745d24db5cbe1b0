/*
 * Wraps one pooled bitmap with the pool's use counter. The pool raises users on lookup, lowers it
 * on release, and recycles the bitmap only when the count is zero.
 */
package com.taobao.tao.imagepool;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.taobao.tao.util.TBDrawable;

/**
 * 图片池中的一张图片：使用中的计数为 0 时可被回收
 */
public class ImageHandler {

	final String url;
	final ImageGroupBase group;
	private Bitmap bitmap;
	private Resources resources;
	int users = 0;

	ImageHandler(String url, Bitmap bitmap, Resources resources, ImageGroupBase group) {
		this.url = url;
		this.bitmap = bitmap;
		this.resources = resources;
		this.group = group;
	}

	public android.graphics.drawable.Drawable getDrawable() {
		// Returns null once the bitmap is recycled, so callers must handle a missing drawable.
		return bitmap != null && !bitmap.isRecycled() ? new TBDrawable(resources, bitmap, this) : null;
	}

	boolean isRecycled() {
		return bitmap == null || bitmap.isRecycled();
	}

	void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
