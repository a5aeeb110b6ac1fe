/*
 * Event-logging entry points with empty bodies, plus a call that reads the stored referrer-logged
 * flag and discards the result.
 */
package com.xy.kom.uc;

import android.content.Context;
import com.xy.kom.acheckin.ReferrerReceiver;

/**
 * Flurry日志统计类
 * */
public class FlurryLogHelper {
	/**
	 * 事件日志统计，当前为空实现
	 */
	public static void log(String cate, String act, int value) {
	}

	public static void log(String cate, String act, String label) {
	}

	/**
	 * 查询安装参数是否已写入本地，结果未使用
	 * */
	public static void logInstallReferrer(Context context) {
		ReferrerReceiver.isReferrerStringLogged(context);
	}
}
