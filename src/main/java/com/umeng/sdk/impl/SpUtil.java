/*
 * Reads and writes typed values in a private SharedPreferences file reached through AdApp's
 * context, which must be set before any call. put chooses the editor method by the runtime type of
 * the value, and get chooses the getter by the type of the default.
 */
package com.umeng.sdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the ad SDK, in their own file. get returns the boxed type of its default, so
 * callers can cast the result to the default's type.
 */
public class SpUtil {
    private static final String FILE_NAME = "ad_sdk";

    private static SharedPreferences getSp() {
        return AdApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getSp().contains(key);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        // Only Integer, Boolean and Long are written; any other value, including null, commits an
        // empty edit.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        // The default must have the type the key was stored with, or SharedPreferences throws
        // ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else {
            // A null default, or one of another type such as String, returns null even when the
            // key exists.
            return null;
        }
    }
}
