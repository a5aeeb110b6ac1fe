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
    public static AdSdkAdapter sAdapter;

    private AdPlace mAdPlace;
    private IAdLoader mLoader;
    private ISdkListener mListener;
    private ISdkListener mShowListener;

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
        AdSdkImpl.sendAdEvent(new AdEvent(mAdPlace.config.name, name, msg));
    }

    public void handleEvent(AdEvent event) {
        if (mListener != null) {
            deliver(mListener, event);
        }
        if (mShowListener != null && mShowListener != mListener) {
            deliver(mShowListener, event);
        }
    }

    private static void deliver(ISdkListener l, AdEvent event) {
        String p = event.placeName;
        switch (event.name) {
            case "onBannerClicked": l.onBannerClicked(p); break;
            case "onBannerLoadFailed": l.onBannerLoadFailed(p, event.msg); break;
            case "onBannerLoaded": l.onBannerLoaded(p); break;
            case "onBannerShow": l.onBannerShow(p); break;
            case "onInterstitialClicked": l.onInterstitialClicked(p); break;
            case "onInterstitialClosed": l.onInterstitialClosed(p); break;
            case "onInterstitialLoadFailed": l.onInterstitialLoadFailed(p, event.msg); break;
            case "onInterstitialLoaded": l.onInterstitialLoaded(p); break;
            case "onInterstitialShow": l.onInterstitialShow(p); break;
            case "onSplashClicked": l.onSplashClicked(); break;
            case "onSplashLoadFailed": l.onSplashLoadFailed(event.msg); break;
            case "onSplashLoaded": l.onSplashLoaded(); break;
            case "onSplashShow": l.onSplashShow(); break;
            case "onSplashSkip": l.onSplashSkip(); break;
            case "onSplashTimeOver": l.onSplashTimeOver(); break;
            case "onVideoAdClicked": l.onVideoAdClicked(p); break;
            case "onVideoAdClosed": l.onVideoAdClosed(p); break;
            case "onVideoAdComplete": l.onVideoAdComplete(p); break;
            case "onVideoAdFailed": l.onVideoAdFailed(p, event.msg); break;
            case "onVideoAdLoaded": l.onVideoAdLoaded(p); break;
            case "onVideoAdReward": l.onVideoAdReward(p); break;
            case "onVideoAdShow": l.onVideoAdShow(p); break;
        }
    }

    public boolean isLoaded() {
        return mLoader != null && mLoader.isLoaded();
    }

    public void loadSplash(Activity activity, ViewGroup splashContainer, ISdkListener listener) {
        mListener = listener;
        if (mLoader != null) {
            mLoader.loadSplash(activity, splashContainer, mEventListener);
        } else {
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
