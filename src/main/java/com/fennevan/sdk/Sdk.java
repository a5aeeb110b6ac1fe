/*
 * Exposes one shared ad facade that forwards banner, interstitial, rewarded video, splash and game
 * pause/resume calls to an AdSdkImpl built by init. Callers get the instance through get(), call
 * init with a context and option map, then use the load, show and query methods keyed by
 * placeType. Before init, every forwarding method does nothing and isLoaded returns false.
 * getConfig reads AdConfigProvider directly, so it works whether or not init has run.
 */
package com.fennevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.umeng.sdk.impl.AdConfigProvider;
import com.umeng.sdk.impl.AdSdkImpl;

import java.util.Map;

import org.json.JSONObject;

public class Sdk {
    /**
     * Created on the first get() call and returned by later calls while it stays set.
     */
    public static Sdk sAdSdk;

    /**
     * Null until init runs; each forwarding method checks it, so calls made earlier are silently
     * dropped.
     */
    private AdSdkImpl mAdSdkImpl;

    private Sdk() {}


    public static Sdk get() {
        if (sAdSdk == null) {
            sAdSdk = new Sdk();
        }
        return sAdSdk;
    }

    public JSONObject getConfig() {
        return AdConfigProvider.getConfigJson();
    }

    public void hideBanner(final String placeType) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.hideBanner(placeType);
        }
    }

    /**
     * Each call builds a fresh AdSdkImpl and replaces the previous one, so later calls reach only
     * the newest instance.
     */
    public void init(final Context context, final Map<String, Object> optionMap) {
        mAdSdkImpl = new AdSdkImpl(context, optionMap);
        mAdSdkImpl.init();
    }

    /**
     * Returns false both when the ad is not loaded and when init has not run, so callers cannot
     * tell these apart.
     */
    public boolean isLoaded(final String placeType) {
        if (mAdSdkImpl != null) {
            return mAdSdkImpl.isLoaded(placeType);
        }
        return false;
    }

    public void loadBanner(Activity activity, String placeType, ISdkListener listener, ViewGroup bannerContainer, int bannerWidth, int bannerHeight) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadBanner(activity, placeType, listener, bannerContainer, bannerWidth, bannerHeight);
        }
    }

    public void loadInterstitial(final Activity activity,
                                 final String placeType,
                                 final ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadInterstitial(activity, placeType, listener);
        }
    }

    public void loadRewardedVideo(final Activity activity,
                                  final String placeType,
                                  final ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadRewardedVideo(activity, placeType, listener);
        }
    }

    public void loadSplash(final Activity activity,
                           final String placeType,
                           final ViewGroup splashContainer,
                           final ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadSplash(activity, placeType, splashContainer, listener);
        }
    }

    public void onGamePause() {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.onGamePause();
        }
    }

    public void onGameResume() {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.onGameResume();
        }
    }

    public void showBanner(String placeType, int align) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showBanner(placeType,align);
        }
    }

    public void showInterstitial(String placeType) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showInterstitial(placeType);
        }
    }

    /**
     * This listener is passed at show time, separately from the one given to loadRewardedVideo.
     */
    public void showRewardedVideo(final String placeType, final ISdkListener l) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showRewardedVideo(placeType, l);
        }
    }

    public void showSplash(final String placeType) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showSplash(placeType);
        }
    }
}
