/*
 * Looks up one string by key through a content-provider query and falls back to the caller's
 * default whenever the query, the row or the provider is unavailable. Each call opens and closes
 * its own cursor, so the only state kept is the context.
 */
package com.df.recharge.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads a value that the WeChat app shares through its content provider. Without the WeChat app
 * there is no provider, and the default is returned.
 */
public class MMSharedPreferences {
    private static final Uri URI = Uri.parse("content://com.tencent.mm.sdk.plugin.provider/sharedpref");

    private final Context mContext;

    public MMSharedPreferences(Context context) {
        mContext = context;
    }

    public String getString(String key, String defValue) {
        Cursor cursor = null;
        try {
            // The key is bound as a selection argument, so only rows whose key column equals it
            // are asked for; if several match, the first one wins.
            cursor = mContext.getContentResolver().query(URI, null, "key = ?", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            // no provider
        } finally {
            // Runs on the return path and on the exception path alike, so the cursor is closed on
            // every call that got one.
            if (cursor != null) {
                cursor.close();
            }
        }
        return defValue;
    }
}
