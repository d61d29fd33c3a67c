/*
 * Static check of whether the app is in the foreground, based on ActivityManager's list of running
 * processes.
 */
package com.drarania.singlemusicbox.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ContextHelper {

    private ContextHelper() {
    }

    /**
     * True when one of the app's processes runs in the foreground.
     */
    public static boolean isAppForground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If there is no ActivityManager or no process list, the app counts as in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts, and only at foreground
            // importance.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
