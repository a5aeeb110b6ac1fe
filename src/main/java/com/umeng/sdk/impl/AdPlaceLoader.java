/*
 * Owns one loader per ad place and two listener slots. mListener is replaced by every load.
 * mShowListener is set by showRewardedVideo and cleared only by loadRewardedVideo. Loader
 * callbacks enter through mEventListener, which drops the loader-supplied place name, stamps each
 * event with this place's config name and queues it through post. handleEvent fans each queued
 * event out to both slots, once per distinct listener, and deliver turns the event name back into
 * an ISdkListener call.
 */
package com.umeng.sdk.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.fennevan.sdk.ISdkListener;
import com.fennevan.sdk.SdkListener;

/**
 * Serves one ad place with the loader the adapter makes for its config. Loader callbacks are not
 * passed on at once: each one is posted through AdSdkImpl.sendAdEvent, which hands it back to
 * handleEvent on the main looper (or keeps it while the game is paused), and only then reaches the
 * listener given to the last load. A listener given to showRewardedVideo hears the events of that
 * show as well, until the next load.
 */
public class AdPlaceLoader {
    /**
     * Read only in the constructor, so it must be set before places are created; a place created
     * earlier keeps no loader.
     */
    public static AdSdkAdapter sAdapter;

    private AdPlace mAdPlace;
    /**
     * Made once in the constructor and never replaced, so a changed config needs a new
     * AdPlaceLoader.
     */
    private IAdLoader mLoader;
    /**
     * Listener of the last load of any format; for example, a banner load replaces the listener of
     * an interstitial load.
     */
    private ISdkListener mListener;
    /**
     * Only loadRewardedVideo clears it, so it survives loads of the other formats.
     */
    private ISdkListener mShowListener;

    /**
     * Given to the loader in place of the caller's listener. Each method ignores the place
     * argument and posts its own method name as the event name.
     */
    private SdkListener mEventListener = new SdkListener() {
        @Override
        public void onBannerClicked(String placeType) {
            post("onBannerClicked", null);
        }

        @Override
        public void onBannerLoadFailed(String placeType, String message) {
            post("onBannerLoadFailed", message);
        }

        @Override
        public void onBannerLoaded(String placeType) {
            post("onBannerLoaded", null);
        }

        @Override
        public void onBannerShow(String placeType) {
            post("onBannerShow", null);
        }

        @Override
        public void onInterstitialClicked(String placeType) {
            post("onInterstitialClicked", null);
        }

        @Override
        public void onInterstitialClosed(String placeType) {
            post("onInterstitialClosed", null);
        }

        @Override
        public void onInterstitialLoadFailed(String placeType, String message) {
            post("onInterstitialLoadFailed", message);
        }

        @Override
        public void onInterstitialLoaded(String placeType) {
            post("onInterstitialLoaded", null);
        }

        @Override
        public void onInterstitialShow(String placeType) {
            post("onInterstitialShow", null);
        }

        @Override
        public void onSplashClicked() {
            post("onSplashClicked", null);
        }

        @Override
        public void onSplashLoadFailed(String message) {
            post("onSplashLoadFailed", message);
        }

        @Override
        public void onSplashLoaded() {
            post("onSplashLoaded", null);
        }

        @Override
        public void onSplashShow() {
            post("onSplashShow", null);
        }

        @Override
        public void onSplashSkip() {
            post("onSplashSkip", null);
        }

        @Override
        public void onSplashTimeOver() {
            post("onSplashTimeOver", null);
        }

        @Override
        public void onVideoAdClicked(String placeType) {
            post("onVideoAdClicked", null);
        }

        @Override
        public void onVideoAdClosed(String placeType) {
            post("onVideoAdClosed", null);
        }

        @Override
        public void onVideoAdComplete(String placeType) {
            post("onVideoAdComplete", null);
        }

        @Override
        public void onVideoAdFailed(String placeType, String message) {
            post("onVideoAdFailed", message);
        }

        @Override
        public void onVideoAdLoaded(String placeType) {
            post("onVideoAdLoaded", null);
        }

        @Override
        public void onVideoAdReward(String placeType) {
            post("onVideoAdReward", null);
        }

        @Override
        public void onVideoAdShow(String placeType) {
            post("onVideoAdShow", null);
        }
    };

    /**
     * With no adapter, or a config sdk the adapter does not know, there is no loader, and every
     * load of this place fails with "noAdLoader".
     */
    public AdPlaceLoader(AdPlace adPlace) {
        mAdPlace = adPlace;
        if (sAdapter != null) {
            mLoader = sAdapter.createAdLoader(adPlace.config);
        }
    }

    private void post(String name, String msg) {
        // Uses the config name, not the loader's place argument, so listeners always see this
        // place's config name.
        AdSdkImpl.sendAdEvent(new AdEvent(mAdPlace.config.name, name, msg));
    }

    /**
     * For example, loadRewardedVideo(L1) then showRewardedVideo(L2) sends each later event to L1
     * and then to L2. showRewardedVideo(L1) after loadRewardedVideo(L1) sends it to L1 only once.
     */
    public void handleEvent(AdEvent event) {
        if (mListener != null) {
            deliver(mListener, event);
        }
        // The identity check keeps a listener held in both slots from hearing each event twice.
        if (mShowListener != null && mShowListener != mListener) {
            deliver(mShowListener, event);
        }
    }

    private static void deliver(ISdkListener listener, AdEvent event) {
        String placeName = event.placeName;
        // A name that matches no case is ignored, so the names posted above must match these cases
        // exactly.
        switch (event.name) {
            case "onBannerClicked": listener.onBannerClicked(placeName); break;
            case "onBannerLoadFailed": listener.onBannerLoadFailed(placeName, event.msg); break;
            case "onBannerLoaded": listener.onBannerLoaded(placeName); break;
            case "onBannerShow": listener.onBannerShow(placeName); break;
            case "onInterstitialClicked": listener.onInterstitialClicked(placeName); break;
            case "onInterstitialClosed": listener.onInterstitialClosed(placeName); break;
            case "onInterstitialLoadFailed": listener.onInterstitialLoadFailed(placeName, event.msg); break;
            case "onInterstitialLoaded": listener.onInterstitialLoaded(placeName); break;
            case "onInterstitialShow": listener.onInterstitialShow(placeName); break;
            // Splash calls take no place name, so the place name is not passed for them.
            case "onSplashClicked": listener.onSplashClicked(); break;
            case "onSplashLoadFailed": listener.onSplashLoadFailed(event.msg); break;
            case "onSplashLoaded": listener.onSplashLoaded(); break;
            case "onSplashShow": listener.onSplashShow(); break;
            case "onSplashSkip": listener.onSplashSkip(); break;
            case "onSplashTimeOver": listener.onSplashTimeOver(); break;
            case "onVideoAdClicked": listener.onVideoAdClicked(placeName); break;
            case "onVideoAdClosed": listener.onVideoAdClosed(placeName); break;
            case "onVideoAdComplete": listener.onVideoAdComplete(placeName); break;
            case "onVideoAdFailed": listener.onVideoAdFailed(placeName, event.msg); break;
            case "onVideoAdLoaded": listener.onVideoAdLoaded(placeName); break;
            case "onVideoAdReward": listener.onVideoAdReward(placeName); break;
            case "onVideoAdShow": listener.onVideoAdShow(placeName); break;
        }
    }

    public boolean isLoaded() {
        // False without a loader; otherwise the loader's own state decides.
        return mLoader != null && mLoader.isLoaded();
    }

    public void loadSplash(Activity activity, ViewGroup splashContainer, ISdkListener listener) {
        // The listener is stored before the load starts, so even an immediate failure from the
        // loader reaches it when the event is handled.
        mListener = listener;
        if (mLoader != null) {
            mLoader.loadSplash(activity, splashContainer, mEventListener);
        } else {
            // With no loader, the failure is still posted rather than delivered directly, so it
            // travels the same queued path as a loader's failure.
            post("onSplashLoadFailed", "noAdLoader");
        }
    }

    public void loadInterstitial(Activity activity, ISdkListener listener) {
        mListener = listener;
        if (mLoader != null) {
            mLoader.loadInterstitial(activity, mEventListener);
        } else {
            post("onInterstitialLoadFailed", "noAdLoader");
        }
    }

    public void loadRewardedVideo(Activity activity, ISdkListener listener) {
        mListener = listener;
        // A new video load drops the previous show's listener, so that listener stops hearing this
        // place's events.
        mShowListener = null;
        if (mLoader != null) {
            mLoader.loadRewardedVideo(activity, mEventListener);
        } else {
            post("onVideoAdFailed", "noAdLoader");
        }
    }

    public void loadBanner(Activity activity, ISdkListener listener, ViewGroup bannerContainer, int width, int height) {
        mListener = listener;
        if (mLoader != null) {
            mLoader.loadBanner(activity, mEventListener, bannerContainer, width, height);
        } else {
            post("onBannerLoadFailed", "noAdLoader");
        }
    }

    public void showSplash() {
        // Without a loader, show calls do nothing and post no event.
        if (mLoader != null) {
            mLoader.showSplash();
        }
    }

    public void showInterstitial() {
        if (mLoader != null) {
            mLoader.showInterstitial();
        }
    }

    public void showRewardedVideo(ISdkListener listener) {
        // Set even without a loader, so this listener stays registered until the next video load.
        mShowListener = listener;
        if (mLoader != null) {
            mLoader.showRewardedVideo();
        }
    }

    public void showBanner(int align) {
        if (mLoader != null) {
            mLoader.showBanner(align);
        }
    }

    public void hideBanner() {
        if (mLoader != null) {
            mLoader.hideBanner();
        }
    }
}
