/*
 * Writes log messages under the single tag "dfsdk", each followed by the stack frame of the
 * calling code. Output happens when setEnable(true) was called, or when the platform already
 * reports the tag loggable at that level.
 */
package com.df.recharge;

import android.util.Log;

public class LogUtil {

    private static final String TAG_PREFIX = "dfsdk";
    /**
     * False until setEnable is called; Recharge.init sets it from the "debuggable" config entry.
     */
    private static boolean sEnable;

    private  LogUtil(){}

    /**
     * Either switch suffices, so with sEnable false the tag's log level property can still turn
     * output on.
     */
    private static boolean enabled(int level) {
        return sEnable || Log.isLoggable(TAG_PREFIX, level);
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void v(String s) {
        if (enabled(Log.VERBOSE)) {
            // Index 3 is a fixed depth, so the reported location is right only when the logging
            // method is called directly by the code being logged, not through another helper.
            Log.v(TAG_PREFIX, s + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void d() {
        if (enabled(Log.DEBUG)) {
            Log.d(TAG_PREFIX, " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void d(String s) {
        if (enabled(Log.DEBUG)) {
            Log.d(TAG_PREFIX, s + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void e(String s) {
        if (enabled(Log.ERROR)) {
            Log.e(TAG_PREFIX, s + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void e(String tag, String s) {
        if (enabled(Log.ERROR)) {
            Log.e(TAG_PREFIX, tag + " " + s + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

}
