/*
 * Builds one DeviceInfo snapshot from Android sources: build constants, package metadata, system
 * configuration, display metrics, network state and the telephony service. Each optional lookup
 * has its own fallback, usually "Unknown", so one failing source does not lose the others. The
 * method returns null when there is no telephony service or when a SecurityException escapes any
 * step.
 */
package com.taobao.statistic.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.garnevio.android.utils.NetworkUtils;
import org.garnevio.android.utils.StringUtils2;
import org.garnevio.android.utils.VersionUtils;

/**
 * This class is used to collect device informations, like:
 * {@link DeviceInfo}
 *
 */
public class DeviceInfoCollector {
	/**
	 * Collect the current device information.
	 * @param context
	 * 	The context.
	 * @return
	 * 	The collected {@link DeviceInfo}.
	 */
	static DeviceInfo collectDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				// Nothing is collected without a telephony service, so callers must handle a null
				// result.
				return null;
			}
			deviceInfo.setDeviceModel(Build.MODEL);
			try {
				// application versions.
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String appVersion = info.versionName;
				String versionCode = "" + info.versionCode;
				deviceInfo.setVersionCode(versionCode);
				deviceInfo.setAppVersion(appVersion);
			}
			catch (PackageManager.NameNotFoundException e) {
				deviceInfo.setVersionCode("Unknown");
				deviceInfo.setAppVersion("Unknown");
			}
			deviceInfo.setBrand(Build.BRAND);
			deviceInfo.setOsName("Android");
			deviceInfo.setOsVersion(Build.VERSION.RELEASE);

			Configuration config = new Configuration();
			Settings.System.getConfiguration(context.getContentResolver(),
					config);
			if (config == null || config.locale == null) {
				deviceInfo.setCountry("Unknown");
				deviceInfo.setLanguage("Unknown");
				// The fallback "8" is an offset in whole hours, and it is used whenever the
				// locale, calendar or time zone is missing.
				deviceInfo.setTimezone("8");
			}
			else {
				deviceInfo.setCountry(config.locale.getCountry());
				deviceInfo.setLanguage(config.locale.toString());
				Calendar calendar = Calendar.getInstance(config.locale);
				if(calendar == null) {
					deviceInfo.setTimezone("8");
				}
				else {
					TimeZone timeZone = calendar.getTimeZone();
					if(timeZone == null) {
						deviceInfo.setTimezone("8");
					}
					else {
						// The raw offset in milliseconds is divided by 3600000 and truncated to
						// whole hours, so 19800000 (5.5 hours) gives "5". Daylight saving is
						// ignored.
						deviceInfo.setTimezone("" + timeZone.getRawOffset() / 3600000);
					}
				}
			}
			try {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				deviceInfo.setScreenWidth(width);
				deviceInfo.setScreenHeight(height);
				// The XOR swap makes width the shorter side, so 1920 by 1080 in either orientation
				// gives "1920*1080". The screen width and height stored above keep the unswapped
				// values.
				if (width > height) {
					width = width ^ height;
					height = width ^ height;
					width = width ^ height;
				}
				deviceInfo.setResolution(height + "*" + width);
			}
			catch (Exception e) {
				deviceInfo.setResolution("Unknown");
			}
			
			try {
				String[] netInfo = NetworkUtils.getConnectionInfo(context);
				deviceInfo.setAccess(netInfo[0]);
				// The second array element is read only for "2G/3G". Every other access type
				// records "Unknown" as its sub-type.
				if(netInfo[0].equals("2G/3G")) {
					deviceInfo.setAccessSubType(netInfo[1]);
				}
				else {
					deviceInfo.setAccessSubType("Unknown");
				}
			}
			catch (Exception e) {
				// Any exception here, such as a short array or a null first entry, sets both
				// fields to "Unknown".
				deviceInfo.setAccess("Unknown");
				deviceInfo.setAccessSubType("Unknown");
			}
			
			String carrierName = tm.getNetworkOperatorName();
			if (StringUtils2.isEmpty(carrierName)) {
				carrierName = "";
			}
			deviceInfo.setCarrier(carrierName); // 运营商名称
			deviceInfo.setCpu(VersionUtils.getCpuName()); // CPU型号
		}
		catch (SecurityException e) {
			// A SecurityException from any step throws away the fields already collected and
			// returns null.
			deviceInfo = null;
		}
		return deviceInfo;
	}
}
