// Stand-in for the TT (Pangle) ad SDK's entry point: no network; ads come from TTAdNative after a short delay.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** How long a load takes before its callback, in ms. */
    static final long LOAD_DELAY = 300;

    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    /** Runs the callback later on the main looper, as the SDK's callbacks come. */
    static void post(Runnable callback, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMs);
    }
}
