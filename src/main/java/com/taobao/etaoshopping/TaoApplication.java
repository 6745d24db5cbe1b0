/*
 * Fills static fields at startup so other code can reach the application context, resources, API
 * base URLs, ttid and version name without a Context. It also starts device-id setup and points
 * the statistics uploader at its URLs. Every field except systemVersion stays null until onCreate
 * runs.
 */
package com.taobao.etaoshopping;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.taobao.deviceid.DeviceIdManager;
import android.util.DisplayMetrics;

import com.taobao.etaoshopping.common.AppConfig;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.image.UpdateManager;
import com.taobao.statistic.UploadUrlConfig;

/**
 * 应用：保存全局的 context、资源、接口地址、渠道号和版本，启动设备号的获取，设定统计服务器的地址
 */
public class TaoApplication extends Application {

	public static Application context;
	public static Resources resources;
	public static String apiBaseUrl;
	public static String apiBaseUrlv2;
	public static String ttid;
	public static String version;
	public static UpdateManager update;
	/**
	 * Set when the class loads, from the SDK level of the running platform.
	 */
	public static int systemVersion = Build.VERSION.SDK_INT;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		resources = getResources();
		apiBaseUrl = getString(R.string.api_base_url);
		apiBaseUrlv2 = getString(R.string.api_base_url_v2);
		ttid = getString(R.string.ttid);
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the version becomes an empty string rather than
			// staying null.
			version = "";
		}

		// 屏幕参数：密度、宽、高
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The three LocationState fields receive the screen density, the width in pixels and the
		// height in pixels, in that order.
		LocationState.accuracy = metrics.density;
		LocationState.latitudeIndex = metrics.widthPixels;
		LocationState.cellId = metrics.heightPixels;

		// Runs after context and apiBaseUrl are set, because both are passed in; the ttid here
		// comes from AppConfig.
		DeviceIdManager.getInstance().init(context, AppConfig.getTtid(), apiBaseUrl);
		UploadUrlConfig.setTimestampUrl(getString(R.string.statistic_timestamp_url));
		UploadUrlConfig.setUploadUrl(getString(R.string.statistic_upload_url));
	}
}
