/*
 * Supplies static configuration values: a key decoded from an embedded string and cached, a
 * traffic id built from TaoApplication.ttid and a version cut to three dot-separated parts, and a
 * network type that falls back to the private "net_config" preferences when the detector yields
 * -2. Most methods read TaoApplication.context, so it must be set before they are called.
 */
package com.taobao.etaoshopping.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.taobao.util.NetWork;

import com.taobao.etaoshopping.TaoApplication;

public class AppConfig {

	public static String appKey = "YOUR_APP_KEY";
	private static String cachedKey = null;
	
	private static String netConfigPrefsName = "net_config";

	/**
	 * 编码后的Key
	 */
	private static String encodedKey = "e446" + 
			                              "422" + 
			                             "g<49" + 
			                            "gch76" + 
			                          "3gg;0" + 
			                         "52994" + 
			                        "98g:e" + 
			                       "7"; 

	/**
	 * Decodes once and reuses the result: each character is lowered by its index modulo 5, so
	 * indexes 0, 5 and 10 stay unchanged and index 7 drops by 2; an empty cached value is decoded
	 * again.
	 */
	public static String getDecodedKey() {
		if (cachedKey==null || "".equals(cachedKey)) {
			String decodedKey = new String();

			for (int i = 0; i < encodedKey.length(); i++) {
				char w = encodedKey.charAt(i);
				int r = i % 5;

				char x = (char) (w - r);
				decodedKey = decodedKey + x;
			}
			cachedKey = decodedKey;
		}

		return cachedKey;
	}

	public static String getTtid() {
		String ttid = "";

		// Stays empty when ttid is null, empty or "nottid", or when building the version throws.
		if (TaoApplication.ttid!=null && !TaoApplication.ttid.equals("") 
				&& !TaoApplication.ttid.equals("nottid")) 
		{
			try {
				ttid = TaoApplication.ttid + "@etaoshopping_android_"
						+ getAppVersion(TaoApplication.context);
			} catch (Exception e) {
			}
		}
		
		return ttid;
	}

	public static String getAppVersion(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.taobao.etaoshopping", 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// A version with fewer than three dots, or the empty name left after a lookup failure,
		// comes back unchanged.
		int len = indexOfNthSeparator(versionName, ".", 3);
		if (len > 0) {
			versionName = versionName.substring(0, len);
		}
		return versionName;
	}

	public static int indexOfNthSeparator(String tr, String separator, int count) {

		int[] lengths = new int[count];
		for (int i = 0; i < count; i++) {
			int index = tr.indexOf(separator);
			if (index > 0) {
				lengths[i] = index;
				tr = tr.substring(index + 1);
			} else {
				return -1;
			}
		}

		int totalLen = 0;
		for (int i = 0; i < lengths.length; i++) {
			totalLen += lengths[i];
		}
		totalLen += separator.length() * (count - 1);

		return totalLen;
	}

	/**
	 * 取当前网络类型；为-2时改用以NSP标识保存的类型
	 * 
	 * @param nspName
	 *            NSP标识
	 * @return 网络类型
	 */
	public static int getSavedNetType(StringBuffer nspName) {
		int netType = 0;
		netType = NetWork.d(TaoApplication.context);
		if (netType == -2) {
			SharedPreferences preferences = TaoApplication.context.getSharedPreferences(
					netConfigPrefsName, Context.MODE_PRIVATE);
			netType = preferences.getInt(nspName.toString().trim(), -2);
		}
		return netType;
	}

	/**
	 * 以NSP标识保存网络类型
	 */
	public static void saveNetType(String nsp_str, int nspType) {
		SharedPreferences settings = TaoApplication.context.getSharedPreferences(
				netConfigPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The key is trimmed here and in getSavedNetType, so the same NSP name is matched on read.
		editor.putInt(nsp_str.trim(), nspType);
		editor.commit();
	}

	
	public static String getRandomStringFromArray(Context context,
			int resId) {
		String[] strings = null;
		String randomStr =null;
		if (TaoApplication.resources!=null){
			strings = TaoApplication.resources.getStringArray(resId);
		}else{
			strings = context.getResources().getStringArray(resId);
		}
			
		
		if (strings != null) {
			// The array must be non-empty, because the index is the clock modulo its length; at a
			// time ending in 1003 with 4 strings, index 3 is picked.
			int serial = (int) (System.currentTimeMillis() % strings.length);
			randomStr = strings[serial];
		}
		return randomStr;
	}
	
}
