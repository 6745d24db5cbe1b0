/*
 * Holds static state that any class can read and write, and sets or clears the shared
 * TaoApplication.update reference, which is filled from UpdateManager.getInstance for the given
 * activity.
 */
package com.taobao.etaoshopping.common;

import android.app.Activity;
import android.taobao.locate.LocationInfo;

import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.image.UpdateManager;

public class LocationState {
	public static boolean locating = false;
	public static int updateCount = 0;
	public static int retryCount = 0;
	public static float accuracy = 0.0f;
	public static int cellId = 0;	
	public static int lastErrorCode = 0;
	public static String lastProvider;
	public static int latitudeIndex = 0;
	public static int signalLevel = 0;
	public static LocationInfo locationInfo = null;
	/** set when a follow changed: the lists that show follows reload */
	public static boolean dataLoaded = false;

	public static void clearLocation(Activity activity) {
		TaoApplication.update = null;
	}
	
	public static void updateLocation(Activity activity) {
		TaoApplication.update = UpdateManager.getInstance(activity);
	}
}
