/*
 * Static helpers that turn image files or content URIs into bitmaps of bounded size, correct EXIF
 * rotation and write JPEG output. Decoding runs in two passes: a bounds-only pass fills outWidth
 * and outHeight, sampleSize turns them into a power-of-two inSampleSize, and a second pass decodes
 * the shrunken image. saveScaledImage chains this with rotateBitmap, fit and saveBitmap, and
 * getOrientation returns angles in the form its orientation argument takes. No state is kept
 * between calls.
 */
package com.taobao.etaoshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：解码、缩放、旋转、保存
 */
public class BitmapUtil {

	/**
	 * 解码图片文件
	 * @return 图片，失败时为 null
	 */
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 解码图片文件，按 2 的幂缩小到接近 width x height
	 */
	public static Bitmap loadScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass allocates no pixels; it only fills outWidth and outHeight, which
		// sampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		// This must be cleared, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 解码 uri 的图片，旋转 orientation 度，等比缩小到不超过 width x height，存到 path
	 * @return 得到的图片，失败时为 null
	 */
	public static Bitmap saveScaledImage(Context context, Uri uri, int width, int height, String path, int orientation) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// decodeStream opens a fresh stream on each call, because the bounds pass uses up the
			// first one.
			decodeStream(context, uri, options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decodeStream(context, uri, options);
			if (bitmap == null) {
				return null;
			}
			if (orientation > 0) {
				bitmap = rotateBitmap(bitmap, orientation);
			}
			// Sampling only gets within a factor of 2 of the target, so fit finishes the shrink:
			// 4000x3000 into 800x600 samples by 4 to 1000x750, then scales by 0.8 to 800x600.
			bitmap = fit(bitmap, width, height);
			// saveBitmap only logs a failed write, so the bitmap is returned even when no file was
			// written.
			saveBitmap(path, bitmap);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片的 EXIF 方向：有 path 时读文件，否则读 uri(content 或 file)
	 * @return 要顺时针旋转的角度：0、90、180 或 270
	 */
	public static int getOrientation(String path, Context context, Uri uri) {
		try {
			ExifInterface exif;
			if (path != null) {
				exif = new ExifInterface(path);
			} else {
				InputStream in = context.getContentResolver().openInputStream(uri);
				try {
					exif = new ExifInterface(in);
				} finally {
					in.close();
				}
			}
			// A missing tag and any other orientation value, such as the mirrored ones, fall
			// through to default and give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// which becomes 5 rather than 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 顺时针旋转 degrees 度，原图被回收
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the source itself when nothing changes, for example a 0
		// degree turn, and recycling it then would kill the result.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 等比缩小到最长边不超过 maxSide
	 */
	public static Bitmap compress(Bitmap bitmap, int maxSide) {
		// No encoding happens here; when both sides are already within maxSide, the input bitmap
		// itself comes back.
		return fit(bitmap, maxSide, maxSide);
	}

	public static int[] getPixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/**
	 * 存为 JPEG 文件
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JPEG 数据，needRecycle 时回收图片
	 */
	public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is compressed before it is recycled, because a recycled bitmap can no longer
		// be drawn from.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	// the largest power of 2 that keeps the picture at least width x height
	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int size = 1;
		while (options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
			size *= 2;
		}
		return size;
	}

	private static Bitmap fit(Bitmap bitmap, int width, int height) {
		// The tighter ratio keeps both sides within bounds and keeps the aspect ratio: 1000x500
		// into 800x800 gives min(0.8, 1.6) = 0.8, so 800x400.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// It never enlarges; a bitmap already within bounds is returned as is, with no copy.
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
