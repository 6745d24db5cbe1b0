/*
 * Finds the top activity of the most recent running task, returning null when the context, the
 * service or the task list is missing, or when the query throws.
 */
package org.garnevio.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopActivityUtils {
    public static ComponentName getTopActivity(Context ctx) {
        if (ctx != null) {
            ActivityManager am = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                try {
                    // Asks for at most one task, the most recent.
                    List<ActivityManager.RunningTaskInfo> task_info = am
                            .getRunningTasks(1);
                    if (task_info != null && task_info.size() > 0) {
                        ComponentName cn = task_info.get(0).topActivity;
                        return cn;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
