package com.xy.kom.acheckin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.regex.Pattern;

public class ReferrerReceiver {
    private static final String IS_LOGGED_KEY = "ref_is_logged";
    private static final Pattern REF_PATTERN = Pattern.compile(".*?utm_source=(.+?)&utm_medium=(.+?)&.*?");
    private static final String REF_KEY = "referrer_string";

    private static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getReferrerString(Context context) {
        return getPref(context).getString(REF_KEY, "unknown");
    }

    public static boolean isReferrerStringLogged(Context context) {
        return getPref(context).getBoolean(IS_LOGGED_KEY, false);
    }

    public static void setReferrerString(Context context, String referrer_string) {
        SharedPreferences.Editor edit = getPref(context).edit();
        edit.putString(REF_KEY, referrer_string);
        edit.commit();
    }

    public static void setReferrerStringLogged(Context context) {
        SharedPreferences.Editor edit = getPref(context).edit();
        edit.putBoolean(IS_LOGGED_KEY, true);
        edit.commit();
    }
}
