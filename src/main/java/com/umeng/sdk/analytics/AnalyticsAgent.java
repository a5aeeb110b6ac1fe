package com.umeng.sdk.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Event reporter of the ad SDK. The upload server is not part of this build, so events are only
 * written to the log, with the channel and the address they are meant for.
 */
public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    private static AnalyticsAgent sInstance;
    private static String sUploadUrl;

    private String mChannel;

    private AnalyticsAgent() {}

    public static AnalyticsAgent getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsAgent();
        }
        return sInstance;
    }

    public static void setUploadUrl(String url) {
        sUploadUrl = url;
    }

    public void init(Context context, String channel) {
        mChannel = channel;
    }

    public void reportEvent(String eventId, String value) {
        Log.d(TAG, eventId + " " + value + " channel: " + mChannel + " -> " + sUploadUrl);
    }
}
