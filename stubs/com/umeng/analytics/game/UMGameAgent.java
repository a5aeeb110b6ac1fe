// Stand-in for the Umeng game analytics agent: nothing is sent (no network); level events are only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void startLevel(String level) {
        Log.d(TAG, "start " + level);
    }

    public static void finishLevel(String level) {
        Log.d(TAG, "finish " + level);
    }

    public static void failLevel(String level) {
        Log.d(TAG, "fail " + level);
    }
}
