/*
 * Small device queries: the SDK level, whether the screen is off (false when there is no
 * PowerManager), and the CPU name taken from /proc/cpuinfo.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class VersionUtils {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isScreenOff(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && !pm.isScreenOn();
	}

	/** /proc/cpuinfo 中的处理器型号，读不到时为 null */
	public static String getCpuName() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The first line that starts with either prefix wins, and its text after the first
				// colon is trimmed. For example, "model name\t: X" gives "X"; a line with no colon
				// is returned whole.
				if (line.startsWith("Processor") || line.startsWith("model name")) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached when no line matches or when reading fails.
		return null;
	}
}
