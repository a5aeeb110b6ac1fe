/*
 * Callback interface that groups the ad lifecycle by format: load, load failure, show, click and
 * close. Splash also has skip and time-over, and video also has complete and reward.
 * AdPlaceLoader.deliver maps event names onto these methods, so every method added here also needs
 * a matching name case there.
 */
package com.fennevan.sdk;

/**
 * Every ad callback. placeType is the place name the ad was loaded for; splash callbacks carry
 * none, since one splash is loaded at a time.
 */
public interface ISdkListener {
    void onBannerClicked(String placeType);

    void onBannerClosed(String placeType);

    void onBannerLoadFailed(String placeType, String message);

    void onBannerLoaded(String placeType);

    void onBannerShow(String placeType);

    void onInterstitialClicked(String placeType);

    void onInterstitialClosed(String placeType);

    void onInterstitialLoadFailed(String placeType, String message);

    void onInterstitialLoaded(String placeType);

    void onInterstitialShow(String placeType);

    /**
     * Splash has no close callback; its end comes as skip or time-over.
     */
    void onSplashClicked();

    void onSplashLoadFailed(String message);

    void onSplashLoaded();

    void onSplashShow();

    void onSplashSkip();

    void onSplashTimeOver();

    void onVideoAdClicked(String placeType);

    void onVideoAdClosed(String placeType);

    void onVideoAdComplete(String placeType);

    void onVideoAdFailed(String placeType, String message);

    void onVideoAdLoaded(String placeType);

    /**
     * Sent separately from onVideoAdComplete. AdLoader passes both on without counting them for
     * analytics.
     */
    void onVideoAdReward(String placeType);

    void onVideoAdShow(String placeType);
}
