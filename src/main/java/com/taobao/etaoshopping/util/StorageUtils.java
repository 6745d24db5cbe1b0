package com.taobao.etaoshopping.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class StorageUtils {

	/**
	 * 外部存储的路径
	 */
	private static String externalDir = null;

	/**
	 * 内部存储的路径
	 */
	private static String internalDir = null;

	/**
	 * 根存储的子目录个数
	 */
	private static int subDirCount = 16;

	/**
	 * 内外存储空间是否已经初始化
	 */
	private static boolean initialized = false;

	/**
	 * whether external storage is mounted
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * just check external storage.
	 */
	public static boolean isStorageFull() {
		boolean isFull = true;
		if (isExternalStorageMounted()) {
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			// More than one free block counts as not full. An unmounted card counts as full.
			if (statfs.getAvailableBlocks() > 1) {
				isFull = false;
			}
		}
		return isFull;
	}

	/**
	 * initialize storage paths
	 * 
	 * @param c
	 */
	public static void init(Context c) {
		// Runs once per process. Later calls do nothing, whatever context they pass.
		if (!initialized) {
			String packageName = c.getPackageName();
			externalDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/" + packageName + "/data/";
			internalDir = c.getFilesDir().getAbsolutePath() + "/"
					+ packageName + "/data/";

			// make sure system don't scan the external storage
			File f = new File(externalDir + ".nomedia");
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// create folder structure
			File fp = new File(internalDir);
			if (!fp.exists()) {
				fp.mkdirs();
			}
			// Creates subdirectories "0" to "15". generateFilePath spreads files across them.
			for (int i = 0; i < subDirCount; i++) {
				String subdir = internalDir + String.valueOf(i);
				fp = new File(subdir);
				if (!fp.exists()) {
					fp.mkdirs();
				}
			}

			// External folders are only made while the card is mounted.
			if (isExternalStorageMounted()) {
				fp = new File(externalDir);
				if (!fp.exists()) {
					fp.mkdirs();
				}
				for (int i = 0; i < subDirCount; i++) {
					String subdir = externalDir + String.valueOf(i);
					fp = new File(subdir);
					if (!fp.exists()) {
						fp.mkdirs();
					}
				}
			}

			initialized = true;
		}
	}

	/**
	 * generate a random file path in one of the storage subdirectories
	 * 
	 * @param postfix
	 *            suffix appended to the file name, if not empty
	 * @return The path which this file should be at
	 */
	public static String generateFilePath(String postfix) {
		UUID uuid = UUID.randomUUID();
		String uuidstr = uuid.toString();
		String md5url = uuidstr;
		// The hash picks the subdirectory. A hash of 37 gives 37 % 16 = 5, so the path is
		// "5/<uuid>".
		md5url = String.valueOf(Math.abs(md5url.hashCode()) % subDirCount)
				+ File.separator + md5url;

		String realfile = null;
		// Uses external storage unless isStorageFull says otherwise. Only the path is built, and
		// no file is created.
		if (!isStorageFull()) {
			realfile = externalDir + md5url;
		} else {
			realfile = internalDir + md5url;
		}
		if (!TextUtils.isEmpty(postfix)) {
			realfile += postfix;
		}

		return realfile;
	}
}
