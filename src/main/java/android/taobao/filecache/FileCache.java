/*
 * Process-wide registry that hands out one FileDir per absolute directory path, under the app's
 * internal or external cache root.
 */
package android.taobao.filecache;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * 按名字取缓存目录 FileDir，同一目录只有一个实例
 */
public class FileCache {

	private static FileCache instance;

	private Application app;
	private HashMap<String, FileDir> dirs = new HashMap<String, FileDir>();

	private FileCache(Application app) {
		this.app = app;
	}

	public static synchronized FileCache getInstance(Application app) {
		if (instance == null) {
			// The Application from the first call is kept, and later arguments are ignored.
			instance = new FileCache(app);
		}
		return instance;
	}

	/** sdcard 为 true 时在 SD 卡上(未挂载时为 null)，否则在内部存储 */
	public synchronized FileDir getFileDir(String name, boolean sdcard) {
		File root;
		if (sdcard) {
			// External storage counts only when it is mounted and the app has an external cache
			// dir. Otherwise the null result tells the caller to fall back.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					|| app.getExternalCacheDir() == null) {
				return null;
			}
			root = app.getExternalCacheDir();
		} else {
			root = app.getCacheDir();
		}
		String path = new File(root, name).getAbsolutePath();
		// The key is the absolute path, so the same name gives separate FileDir objects on
		// internal and external storage.
		FileDir dir = dirs.get(path);
		if (dir == null) {
			dir = new FileDir(path, sdcard);
			dirs.put(path, dir);
		}
		return dir;
	}
}
