/*
 * Finds a process among those ActivityManager reports as running by matching its name exactly to a
 * package name. isAppAlive tests whether one is present. isApplicationBroughtToBackground treats a
 * missing or non-foreground own process as backgrounded.
 */
package com.galnelor.aino.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * 应用进程是否在运行
     */
    public static boolean isAppAlive(Context context, String packageName) {
        return getProcess(context, packageName) != null;
    }

    /**
     * 应用是否在后台（进程不在前台）
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager.RunningAppProcessInfo process = getProcess(context, context.getPackageName());
        return process == null || process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static ActivityManager.RunningAppProcessInfo getProcess(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list from getRunningAppProcesses is treated as no match.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Exact matching means a process named with a suffix, such as "pkg:remote", does
                // not count.
                if (process.processName.equals(packageName)) {
                    return process;
                }
            }
        }
        return null;
    }
}
