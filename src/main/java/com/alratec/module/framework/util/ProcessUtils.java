package com.alratec.module.framework.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The name of a process of the app (the main process is named like the package; push and IM
 * services run in others).
 */
public class ProcessUtils {

    public static String getProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    /**
     * Returns null when pid is not listed and is not the app's own process.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null; it is fetched again for the loop.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // not listed (as in a host without a process table): the own process has the default name
        return pid == android.os.Process.myPid() ? context.getApplicationInfo().processName : null;
    }
}
