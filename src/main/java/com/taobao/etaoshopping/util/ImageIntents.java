package com.taobao.etaoshopping.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 获取图片的Intent
 * 
 *
 */
public class ImageIntents {
	/**
	 * 系统相册
	 * @param context
	 * @param requestCode
	 */
	public static void startAlbum(Context context, int requestCode) {
		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 系统照相机
	 * @param activity
	 * @param requestCode
	 * @return path of the image file the camera writes to
	 */
	public static String capturePhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Needs StorageUtils.init to have run so the directory prefix is set.
		String ImagePath = StorageUtils.generateFilePath(".jpg");
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImagePath)));
		activity.startActivityForResult(intent, requestCode);
		// Callers keep this path to find the photo when the result comes back.
		return ImagePath;
	}
}
