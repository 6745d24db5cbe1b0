/*
 * Reads the active network from ConnectivityManager. isNetworkAvailable requires that network to
 * be connected, while getConnectionInfo only labels it: Wi-Fi, or "2G/3G" with its subtype name.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接方式：{"Wi-Fi", "Unknown"} 或 {"2G/3G", 移动网络子类型}，无连接时为 null
	 */
	public static String[] getConnectionInfo(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return null;
		}
		// Unlike isNetworkAvailable, this path does not check isConnected, and every type other
		// than Wi-Fi is reported as "2G/3G".
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return new String[] { "Wi-Fi", "Unknown" };
		}
		String subType = info.getSubtypeName();
		return new String[] { "2G/3G", StringUtils2.isEmpty(subType) ? "Unknown" : subType };
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, so both public methods then answer
		// false or null.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
