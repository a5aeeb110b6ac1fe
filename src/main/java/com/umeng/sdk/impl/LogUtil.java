/*
 * Static logging helpers that write under one tag only while a flag is on. Each message gets a
 * frame from the current thread's stack appended to it.
 */
package com.umeng.sdk.impl;

import android.util.Log;

/**
 * Off unless setEnable(true), which AdSdkImpl does from the "debuggable" option.
 */
public class LogUtil {

    private static final String TAG_PREFIX = "adsdk";
    /**
     * Static and false by default, so nothing is logged until setEnable(true) runs; the setting
     * then lasts for the process.
     */
    private static boolean sEnable;

    private LogUtil() {}

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d() {
        if (sEnable) {
            // Index 3 is counted from the top of Thread.getStackTrace(), so adding a wrapper call
            // in between would shift which frame is shown.
            Log.d(TAG_PREFIX, " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void d(String s) {
        if (sEnable) {
            Log.d(TAG_PREFIX, s + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void e(String s) {
        if (sEnable) {
            Log.e(TAG_PREFIX, s + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }
}
