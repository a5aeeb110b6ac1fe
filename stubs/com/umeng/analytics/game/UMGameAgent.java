// Stand-in for the Umeng game analytics agent: nothing is sent (no network); level events are only logged, and the
// last one is kept in sLastLevelEvent for a test to read.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    /** The last level event, as "start pve-3", "finish pvp-2" or "fail pve-3". */
    public static String sLastLevelEvent;

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void startLevel(String level) {
        sLastLevelEvent = "start " + level;
        Log.d(TAG, sLastLevelEvent);
    }

    public static void finishLevel(String level) {
        sLastLevelEvent = "finish " + level;
        Log.d(TAG, sLastLevelEvent);
    }

    public static void failLevel(String level) {
        sLastLevelEvent = "fail " + level;
        Log.d(TAG, sLastLevelEvent);
    }
}
