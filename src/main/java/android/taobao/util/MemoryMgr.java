/*
 * Reports free bytes using StatFs on the data directory and on external storage. c returns 0
 * unless the state is exactly MEDIA_MOUNTED, so read-only media also gives 0.
 */
package android.taobao.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间
 */
public class MemoryMgr {

	/** 内部存储可用字节数 */
	public static long b() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	/** SD 卡可用字节数，未挂载时为 0 */
	public static long c() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}
}
