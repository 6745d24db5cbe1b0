/*
 * Holds values shared by component screens: the screen density, taken from the resuming activity,
 * and a phone model check.
 */
package com.taobao.mtop.components.system.util;

import android.app.Activity;
import android.os.Build;

import com.taobao.mtop.components.security.TBSessionData;

/**
 * 组件界面共用的值：屏幕密度(界面恢复时更新)与机型判断
 */
public class Constants {

    /**
     * Stays 1.0 until onAllActivityResume first runs.
     */
    public static float screen_density = 1.0f;

    /** 联想乐Phone */
    public static boolean isLephoen(TBSessionData session) {
        // Matches the model name in any case; returns false when the model is unknown.
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("lephone");
    }

    public static void onAllActivityResume(TBSessionData session, Activity activity) {
        screen_density = activity.getResources().getDisplayMetrics().density;
    }

    /** 组件界面销毁时：没有要释放的 */
    public static void onAllActivityDestroy(TBSessionData session, Activity activity, int resultCode) {
    }
}
