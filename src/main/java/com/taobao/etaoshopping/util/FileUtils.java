package com.taobao.etaoshopping.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * delete file and return size of this file. If deletion failed, exception
	 * caught and return value is 0.
	 * 
	 * @param filePath
	 *            complete path of the file to delete
	 * @return size of the file or 0
	 */
	public static int deleteFile(String filePath) {
		int result = 0;
		try {
			File f = new File(filePath);
			// The size is read before deleting. A missing file gives 0, and the int cast cuts
			// sizes above 2 GB.
			result = (int) f.length();
			f.delete();
		} catch (Throwable e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	/** the bytes of an asset, or null when the app has no such asset */
	public static byte[] readAsset(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** writes data as a private file of the app; false when it could not be written */
	public static boolean saveFile(Context context, String name, byte[] data) {
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
