/*
 * Keeps only the callback; the config and load listener are dropped. loadAd reports failure to the
 * callback at once, on the caller's thread, so onAdLoaded is never reached.
 */
package com.umeng.sdk.impl;

import android.app.Activity;

/**
 * Interstitial served by the df ad server. That server is not part of this build, so every load
 * fails, nothing is ever ready to show and no ad is delivered.
 */
public class InsertAd {

    public interface LoadListener {
        void onAdLoaded(AdInfo adInfo);
    }

    private AdCallback mCallback;

    public InsertAd(AdConfig config, AdCallback callback, LoadListener loadListener) {
        mCallback = callback;
    }

    public void loadAd() {
        // The failure is delivered before loadAd returns, so callers see it while still inside
        // their own load call.
        mCallback.onAdFailed("noAdServer");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity) {
        LogUtil.e("insert ad not loaded");
    }

    public AdInfo getAdInfo() {
        return null;
    }
}
