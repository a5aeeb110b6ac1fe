/*
 * Static logging helpers that print nothing until setEnable(true) is called; when enabled, each
 * message has the text of stack frame 3 of the current thread appended.
 */
package com.xy.kom;

import android.util.Log;

public class LogUtil {

	private LogUtil() {

	}

	private final static String TAG_PREFIX = "fortConquer";
	/**
	 * False by default, so every call returns at once until logging is enabled.
	 */
	private static boolean sEnable;

	public static void d() {
		if (!sEnable) {
			return;
		}
		Log.d(TAG_PREFIX, " at " + Thread.currentThread().getStackTrace()[3].toString());
	}
	public static void e(String msg) {
		if (!sEnable) {
			return;
		}
		Log.e(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
	}
	public static void setEnable(boolean enable) {
		sEnable = enable;
	}

	/**
	 * Unlike the other methods, logs under the caller's tag instead of the fixed prefix.
	 */
	public static void v(String tag, String msg) {
		if (!sEnable) {
			return;
		}
		Log.v(tag, msg + " at " + Thread.currentThread()
				.getStackTrace()[3].toString());
	}

	public static void d(String msg) {
		if (!sEnable) {
			return;
		}
		Log.d(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
	}

	public static void e(String msg, String exception) {
		if (!sEnable) {
			return;
		}
		Log.e(TAG_PREFIX, msg + " " + exception + " at " + Thread.currentThread().getStackTrace()[3].toString());
	}
}
