// Stand-in for the keep-alive (daemon) SDK: it starts no helper process; it only tells whether this is the app's
// main process.
package com.df.deamon.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class Sdk {
    public static void init(Context context, String appKey, String channel) {
    }

    /** The main process has the package's name; a process that can't be found counts as the main one. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
