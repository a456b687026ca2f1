/*
 * Scans the running processes for one named exactly like the package that has foreground
 * importance; a null list counts as not in the foreground.
 */
package com.bravano.findar.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * True when this app's process is the one in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts; processes with other
            // names, such as a suffixed one, are ignored.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
