/*
 * Wraps a Bitmap as a BitmapDrawable and also keeps the ImageHandler it was made with, so code
 * that holds only the drawable can reach that handler through getImageHandler.
 */
package com.taobao.tao.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.imagepool.ImageHandler;

/**
 * 图片池中的图片，记得它来自哪个 ImageHandler，用完后交还
 */
public class TBDrawable extends BitmapDrawable {

	private ImageHandler imageHandler;

	public TBDrawable(Resources res, Bitmap bitmap, ImageHandler handler) {
		super(res, bitmap);
		imageHandler = handler;
	}

	public ImageHandler getImageHandler() {
		return imageHandler;
	}
}
