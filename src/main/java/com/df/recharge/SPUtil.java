/*
 * Wraps one private SharedPreferences file, named from the app id given to init, with typed put
 * and get helpers for the order keys. init must run first, because every method reads the static
 * context and file name that it sets.
 */
package com.df.recharge;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtil {
    /**
     * Set by init to the app id followed by .pay; for example, app id abc gives abc.pay.
     */
    private static String FILE_NAME = "";

    public static final String SP_KEY_ORDER_ID = "pay_sp_order_id";
    public static final String SP_KEY_ORDER_LOST = "pay_sp_order_lost";
    public static final String SP_KEY_ORDER_DESC = "pay_sp_order_desc";
    public static final String SP_KEY_WX_APP_ID = "pay_sp_wx_appid";
    /**
     * Every method dereferences this, so any call before init throws a NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context, String appId) {
        mContext = context;
        FILE_NAME = appId + ".pay";
    }

    public static void remove(String strKey) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value changes at once, so later
        // reads in the same process see the change.
        sp.edit().remove(strKey).apply();
    }

    public static void clear() {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    public static boolean contains(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll() {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * The value's runtime type selects the typed setter; any other object is stored as its
     * toString text. A null value writes nothing, although apply still runs.
     */
    public static void put(String key, Object object) {

        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (null != object) {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * The default's type decides which getter is used, so it must match the stored type, or the
     * getter throws a ClassCastException. A null or unsupported default returns null without
     * reading.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }
}
