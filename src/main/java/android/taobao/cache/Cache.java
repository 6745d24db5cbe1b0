/*
 * Stores objects as UTF-8 JSON files, each named from its key, in one of two FileDir directories
 * chosen by init. init must run before any accessor, because local and shared stay null until
 * then. The plain and Local forms use the internal directory. The Shared forms use the external
 * one, or the same internal one when external storage was unusable at init.
 */
package android.taobao.cache;

import android.app.Application;
import android.content.Context;
import android.taobao.filecache.FileCache;
import android.taobao.filecache.FileDir;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.garnevio.android.utils.Md5Utils;

/**
 * 键值缓存：对象存为 JSON 文件。共享缓存在 SD 卡上(未挂载时同本地缓存)，本地缓存在内部存储；
 * get/put/remove 使用本地缓存
 */
public class Cache {

	private static FileDir shared;
	private static FileDir local;

	public static synchronized void init(Context context) {
		// Repeat calls return at once, so the directories are chosen once per process.
		if (local != null) {
			return;
		}
		FileCache fileCache = FileCache.getInstance((Application) context.getApplicationContext());
		local = fileCache.getFileDir("cache", false);
		local.init(null, null);
		FileDir sdcard = fileCache.getFileDir("cache", true);
		// shared falls back to local in two cases: external storage is not available (getFileDir
		// gave null), or init on the external directory returned false.
		shared = sdcard != null && sdcard.init(null, null) ? sdcard : local;
	}

	public static Object get(String key, Class<?> dataClass) { return read(local, key, dataClass); }
	public static Object getLocal(String key, Class<?> dataClass) { return read(local, key, dataClass); }
	public static Object getShared(String key, Class<?> dataClass) { return read(shared, key, dataClass); }

	public static boolean put(String key, Object data, Class<?> dataClass) { return write(local, key, data); }
	public static boolean putLocal(String key, Object data, Class<?> dataClass) { return write(local, key, data); }
	public static boolean putShared(String key, Object data, Class<?> dataClass) { return write(shared, key, data); }

	public static boolean remove(String key) { return local.deleteFile(fileName(key)); }
	public static boolean removeLocal(String key) { return local.deleteFile(fileName(key)); }
	public static boolean removeShared(String key) { return shared.deleteFile(fileName(key)); }

	private static Object read(FileDir dir, String key, Class<?> dataClass) {
		byte[] data = dir.readFile(fileName(key));
		try {
			// A missing file reads as null and yields null rather than an exception.
			return data != null ? JSON.parseObject(new String(data, "UTF-8"), dataClass) : null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private static boolean write(FileDir dir, String key, Object data) {
		try {
			return dir.writeFile(fileName(key), ByteBuffer.wrap(JSON.toJSONString(data).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	private static String fileName(String key) {
		// Equal keys always map to the same file name, the Md5Utils digest of the key.
		return Md5Utils.md5(key);
	}
}
