/*
 * Collects device identifiers. When the platform value for IMEI or IMSI is blank, or permission is
 * denied, getImei and getImsi fall back to a 15-digit random string. That string is made once and
 * stored in the "phone_info" preferences under "imei" or "imsi", so later calls and restarts see
 * the same value. getEncryptKey joins the two results, so it changes whenever either source
 * changes.
 */
package android.taobao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

import org.garnevio.android.utils.StringUtils2;

/**
 * 设备标识；取不到 IMEI/IMSI 时用一次生成、之后不变的 15 位数字代替
 */
public class PhoneInfo {

	public static String getImei(Context context) {
		String imei = null;
		try {
			// A SecurityException from a missing permission is swallowed, which leaves imei null
			// so the generated value is used instead.
			imei = telephony(context).getDeviceId();
		} catch (SecurityException e) {
		}
		return StringUtils2.isBlank(imei) ? generated(context, "imei") : imei;
	}

	public static String getImsi(Context context) {
		String imsi = null;
		try {
			imsi = telephony(context).getSubscriberId();
		} catch (SecurityException e) {
		}
		return StringUtils2.isBlank(imsi) ? generated(context, "imsi") : imsi;
	}

	public static String a(Context context) { return getImei(context); }
	public static String b(Context context) { return getImsi(context); }

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi != null && wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getMacAddress() : null;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSerialNum() {
		return Build.SERIAL;
	}

	/** 设备标识文件的 3DES 密钥 */
	public static String getEncryptKey(Context context) {
		return getImei(context) + getImsi(context);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * synchronized so that two threads which both find no stored id cannot each create and store a
	 * different one. commit writes synchronously before the id is returned.
	 */
	private static synchronized String generated(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences("phone_info", Context.MODE_PRIVATE);
		String id = prefs.getString(name, null);
		if (id == null) {
			Random random = new Random();
			StringBuilder sb = new StringBuilder();
			// Each digit is drawn independently, so the id may begin with 0; keeping it as a
			// string preserves all 15 characters.
			for (int i = 0; i < 15; i++) {
				sb.append(random.nextInt(10));
			}
			id = sb.toString();
			prefs.edit().putString(name, id).commit();
		}
		return id;
	}
}
