/*
 * Stores and reads install referrer data in the app's default SharedPreferences: a string under
 * one key and an already-logged flag under another. Every call looks up the preferences again. The
 * flag reads as false and the string as "unknown" until they are written. The writers use
 * commit(), which saves synchronously before it returns.
 */
package com.xy.kom.uc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.regex.Pattern;

/**
 * 安装参数获取
 * */
public class ReferrerReceiver {
	// 数据已经写入到本地的key
	private static final String IS_LOGGED_KEY = "ref_is_logged";

	// referrer参数的key
	private static final String REF_KEY = "referrer_string";

	// 匹配referrer参数
	private static final Pattern REF_PATTERN = Pattern.compile(".*?utm_source=(.+?)&utm_medium=(.+?)&.*?");

	private static SharedPreferences getPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 判断取得的安装参数是否被写入到本地
	 * */
	public static boolean isReferrerStringLogged(Context context) {
		return getPref(context).getBoolean(IS_LOGGED_KEY, false);
	}

	/**
	 * 设置数据为已经写入到本地
	 * */
	public static void setReferrerStringLogged(Context context) {
		SharedPreferences.Editor edt = getPref(context).edit();
		edt.putBoolean(IS_LOGGED_KEY, true);
		edt.commit();
	}

	/**
	 * 写入获取的安装参数到本地
	 * */
	public static void setReferrerString(Context context, String string) {
		SharedPreferences.Editor edt = getPref(context).edit();
		edt.putString(REF_KEY, string);
		edt.commit();
	}

	/**
	 * 获取安装参数本地数据
	 * */
	public static String getReferrerString(Context context) {
		// Gives "unknown" until setReferrerString has stored a value.
		return getPref(context).getString(REF_KEY, "unknown");
	}
}
