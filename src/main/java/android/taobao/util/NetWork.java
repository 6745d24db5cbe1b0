/*
 * Reads connectivity and SIM state through ConnectivityManager and TelephonyManager, each fetched
 * from the Context on every call. The network methods treat a missing or disconnected active
 * network as no network. The SIM methods treat any state other than READY as no usable card.
 */
package android.taobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.garnevio.android.utils.NetworkUtils;

/**
 * 网络与 SIM 卡状态
 */
public class NetWork {

	/** 当前网络是否经代理(如 cmwap) */
	public static boolean isProxy = false;

	public static boolean isNetworkAvailable(Context context) {
		// isProxy is refreshed only here, as a side effect, so readers of the field see the value
		// from the last availability check.
		isProxy = android.net.Proxy.getDefaultHost() != null;
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean a(Context context) {
		return isNetworkAvailable(context);
	}

	/** 当前接入点：wifi 或移动网络的 APN 名称，无网络时为 null */
	public static String b(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// A connection that is not wifi reports its extra info in lower case, or "mobile" when the
		// system gives no extra info.
		return info.getExtraInfo() != null ? info.getExtraInfo().toLowerCase() : "mobile";
	}

	/** SIM 卡状态：0 = 已插卡可用，1 = 无卡或不可用 */
	public static int c(Context context) {
		return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY ? 0 : 1;
	}

	/** 运营商：1 移动，2 联通，3 电信，-1 无 SIM 卡，-2 未知 */
	public static int d(Context context) {
		TelephonyManager tm = telephony(context);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return -1;
		}
		String operator = tm.getSimOperator();
		if (operator == null) {
			return -2;
		} else if (operator.matches("4600[0278]")) {
			return 1;
		} else if (operator.matches("4600[169]")) {
			return 2;
		} else if (operator.matches("4600[35]|46011")) {
			return 3;
		}
		return -2;
	}

	/** 网络类型：wifi、mobile 或 none */
	public static String e(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
