package com.taobao.etaoshopping.util;

import java.io.File;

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
			result = (int) f.length();
			f.delete();
		} catch (Throwable e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

}
