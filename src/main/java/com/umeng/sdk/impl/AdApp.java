/*
 * Application subclass that stores itself in a static field in onCreate, so code without a
 * context, such as AdConfigProvider.getConfigJson, can reach one. init hands the options to the ad
 * SDK. updateConfig reloads the places, which AdConfigProvider then marks as changed.
 */
package com.umeng.sdk.impl;

import android.app.Application;
import android.content.Context;

import com.fennevan.sdk.Sdk;

import java.util.Map;

/**
 * Application base of a game that shows ads. The subclass passes its options to init once it
 * knows it runs in the main process.
 */
public class AdApp extends Application {
    private static Context sContext;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /**
     * Starts the ad SDK with the options (see AdSdkImpl.getOptionMap) and reads the ad places.
     */
    public void init(Map<String, Object> options) {
        Sdk.get().init(this, options);
    }

    /**
     * Reads the online config again; the ad places are rebuilt from it on their next use.
     */
    public void updateConfig() {
        AdConfigProvider.loadAdPlaces(this);
    }
}
