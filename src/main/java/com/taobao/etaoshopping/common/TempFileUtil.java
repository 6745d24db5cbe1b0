/*
 * Builds unique file paths for uploads under an "Upload" folder named after the package, on
 * external storage unless it is missing or nearly full, otherwise in the app's files directory.
 * Each directory path is built and created on first use and then cached, and every request prunes
 * old files from the chosen folder. Only a path is returned; no file is created.
 */
package com.taobao.etaoshopping.common;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.taobao.etaoshopping.TaoApplication;

import java.io.File;
import java.util.UUID;

public class TempFileUtil {

	private static String uploadDirName = File.separator + "Upload";

	private static String externalUploadDir = null;

	private static String internalUploadDir = null;

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reports low storage when external storage is not mounted or has at most one free block,
	 * which sends createTempFilePath to internal storage.
	 */
	public static boolean hasLowExternalStorage() {
		if (isExternalStorageMounted()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			if (stat.getAvailableBlocks() > 1) {
				return false;
			}
		}
		return true;
	}

	private static String getInternalUploadDir() {
		// The directory is created only when the path is first built; later calls reuse the cached
		// string.
		if (TextUtils.isEmpty(internalUploadDir)) {
			internalUploadDir = TaoApplication.context.getFilesDir()
					.getAbsolutePath()
					+ File.separator
					+ TaoApplication.context.getPackageName() + uploadDirName;
			File dir = new File(internalUploadDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		deleteOldFiles(internalUploadDir);
		return internalUploadDir;
	}

	private static String getExternalUploadDir() {
		if (TextUtils.isEmpty(externalUploadDir)) {
			externalUploadDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ TaoApplication.context.getPackageName()
					+ uploadDirName;
			File dir = new File(externalUploadDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		deleteOldFiles(externalUploadDir);
		return externalUploadDir;
	}

	/**
	 * The random UUID gives each call a distinct name; a null or empty suffix leaves the name
	 * bare.
	 */
	public static String createTempFilePath(String suffix) {
		UUID uuid = UUID.randomUUID();
		String uuidstr = uuid.toString();

		String realfile;
		if (!hasLowExternalStorage()) {
			realfile = getExternalUploadDir() + File.separator + uuidstr;
		} else {
			realfile = getInternalUploadDir() + File.separator + uuidstr;
		}
		if (!TextUtils.isEmpty(suffix)) {
			realfile += suffix;
		}
		return realfile;
	}

	private static void deleteOldFiles(String path) {
		File file = new File(path);
		File[] tempFiles = file.listFiles();

		// listFiles gives null when the path is not a readable directory, so there is nothing to
		// prune.
		if (tempFiles == null) {
			return;
		}

		int length = tempFiles.length;
		// with more than 60 files, delete those at least 7 days old
		if (60 < length) {
			long currentTime = System.currentTimeMillis();
			long lastModified;
			for (File tempFile : tempFiles) {
				lastModified = tempFile.lastModified();
				// Integer division counts whole days, so a file 6.9 days old counts as 6 and is
				// kept.
				if ((currentTime - lastModified) / 86400000L >= 7L) {
					tempFile.delete();
				}
			}
		}
	}
}
