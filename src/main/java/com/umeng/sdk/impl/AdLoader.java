/*
 * Template for one ad config's loader. The public load methods store the activity weakly, along
 * with the container and the listener, count a load request, start the SDK unless its state is
 * ready, and then call the matching abstract *Inner method. Subclasses report results through the
 * on* methods, which update analytics and the load time read by isNotExpired before forwarding to
 * the listener saved by the last load. The show methods here only count the show. Only one
 * listener is held, so a new load redirects all later callbacks.
 */
package com.umeng.sdk.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fennevan.sdk.SdkListener;

import java.lang.ref.WeakReference;

/**
 * Base of the loaders of one SDK. A load keeps the activity, the container and the listener, starts
 * the SDK if it has not started yet, and runs the subclass's load. The subclass reports back
 * through the on* methods, which count the event for analytics and pass it to the listener.
 */
public abstract class AdLoader implements IAdLoader {
    /**
     * sdk state after a successful init; 1 is before init, 2 while it runs, 4 after it failed.
     */
    private static final int SDK_STATE_READY = 3;
    /**
     * A loaded ad counts as loaded for this long after it arrived.
     */
    private static final long EXPIRE_TIME = 30 * 60 * 1000L;

    protected AdConfig mAdConfig;
    /**
     * Weak, so a loader kept by its place does not keep a finished activity alive; get() can
     * return null.
     */
    protected WeakReference<Activity> mActivity;
    /**
     * Set only by loadSplash and kept until the next splash load.
     */
    protected ViewGroup mSplashView;
    /**
     * Set only by loadBanner; hideBanner hides this container.
     */
    protected ViewGroup mBannerContainer;
    /**
     * The on* methods call this without a null check, so a load must have run before any callback
     * arrives.
     */
    private SdkListener mSdkListener;
    /**
     * Zero until the first loaded callback, so isNotExpired is false before any ad arrives.
     */
    private long mLoadedTime;

    public AdLoader(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    /**
     * Compared with SDK_STATE_READY (3) on every load; any other value leads to init.
     */
    public abstract int getSdkState();

    /**
     * Called from prepare on the caller's thread, right before the *Inner load, whenever the state
     * is not ready.
     */
    public abstract void init();

    public abstract void loadSplashInner();

    public abstract void loadInterstitialInner();

    public abstract void loadRewardedVideoInner();

    public abstract void loadBannerInner(int width, int height);

    /**
     * The delivered ad, where the SDK tells one; none here.
     */
    public AdInfo getAdInfo() {
        // Null here, so every analytics call below passes no ad info unless a subclass overrides
        // this method.
        return null;
    }

    @Override
    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public boolean isNotExpired() {
        // For example, an ad loaded at t=0 and checked at 1,799,999 ms gives true; at 1,800,000 ms
        // it gives false, since the test is strict.
        return System.currentTimeMillis() - mLoadedTime < EXPIRE_TIME;
    }

    private void prepare(Activity activity, SdkListener sdkListener) {
        mActivity = new WeakReference<>(activity);
        mSdkListener = sdkListener;
        // The request is counted before any SDK init, so it is counted even when no ad follows.
        AnalyticsUtil.onAdLoad(mAdConfig, null);
        // Any state other than 3, including 2 (init running) and 4 (init failed), calls init
        // again.
        if (getSdkState() != SDK_STATE_READY) {
            init();
        }
    }

    @Override
    public void loadSplash(Activity activity, ViewGroup splashContainer, SdkListener sdkListener) {
        // The container is stored before prepare, so it is in place when loadSplashInner runs.
        mSplashView = splashContainer;
        prepare(activity, sdkListener);
        loadSplashInner();
    }

    @Override
    public void loadInterstitial(Activity activity, SdkListener sdkListener) {
        prepare(activity, sdkListener);
        loadInterstitialInner();
    }

    @Override
    public void loadRewardedVideo(Activity activity, SdkListener sdkListener) {
        prepare(activity, sdkListener);
        loadRewardedVideoInner();
    }

    @Override
    public void loadBanner(Activity activity, SdkListener sdkListener, ViewGroup bannerContainer, int w, int h) {
        // The banner container is stored first, so loadBannerInner can use it; width and height
        // are passed on unchanged.
        mBannerContainer = bannerContainer;
        prepare(activity, sdkListener);
        loadBannerInner(w, h);
    }

    @Override
    public void showSplash() {
        // Counts the show request; this base does nothing else on show.
        AnalyticsUtil.onAdShow(mAdConfig, getAdInfo());
    }

    @Override
    public void showInterstitial() {
        AnalyticsUtil.onAdShow(mAdConfig, getAdInfo());
    }

    @Override
    public void showRewardedVideo() {
        AnalyticsUtil.onAdShow(mAdConfig, getAdInfo());
    }

    @Override
    public void showBanner(int align) {
        AnalyticsUtil.onAdShow(mAdConfig, getAdInfo());
    }

    @Override
    public void hideBanner() {
        // Null before any banner load, and then this does nothing. The container is only set to
        // GONE, so its child views stay in it.
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    private void loaded() {
        // Each loaded callback, of any format, restarts the 30-minute window.
        mLoadedTime = System.currentTimeMillis();
        AnalyticsUtil.onAdOnLoad(mAdConfig, getAdInfo());
    }

    private void loadFailed(String msg) {
        AnalyticsUtil.onAdLoadFail(mAdConfig, msg);
    }

    private void shown() {
        AnalyticsUtil.onAdOnShow(mAdConfig, getAdInfo());
    }

    private void clicked() {
        AnalyticsUtil.onAdClick(mAdConfig, getAdInfo());
    }

    public void onSplashLoaded() {
        loaded();
        // Analytics runs first, so a listener that throws does not skip the count.
        mSdkListener.onSplashLoaded();
    }

    public void onSplashLoadFailed(String msg) {
        loadFailed(msg);
        mSdkListener.onSplashLoadFailed(msg);
    }

    public void onSplashShow() {
        shown();
        mSdkListener.onSplashShow();
    }

    public void onSplashClicked() {
        clicked();
        mSdkListener.onSplashClicked();
    }

    /**
     * Skip and time-over are not counted for analytics; they go straight to the listener.
     */
    public void onSplashSkip() {
        mSdkListener.onSplashSkip();
    }

    public void onSplashTimeOver() {
        mSdkListener.onSplashTimeOver();
    }

    public void onInterstitialLoaded(String placeName) {
        loaded();
        mSdkListener.onInterstitialLoaded(placeName);
    }

    public void onInterstitialLoadFailed(String placeName, String msg) {
        loadFailed(msg);
        mSdkListener.onInterstitialLoadFailed(placeName, msg);
    }

    public void onInterstitialShow(String placeName) {
        shown();
        mSdkListener.onInterstitialShow(placeName);
    }

    public void onInterstitialClicked(String placeName) {
        clicked();
        mSdkListener.onInterstitialClicked(placeName);
    }

    /**
     * A close is not counted for analytics, unlike load, show and click.
     */
    public void onInterstitialClosed(String placeName) {
        mSdkListener.onInterstitialClosed(placeName);
    }

    public void onBannerLoaded(String placeName) {
        loaded();
        mSdkListener.onBannerLoaded(placeName);
    }

    public void onBannerLoadFailed(String placeName, String msg) {
        loadFailed(msg);
        mSdkListener.onBannerLoadFailed(placeName, msg);
    }

    public void onBannerShow(String placeName) {
        shown();
        mSdkListener.onBannerShow(placeName);
    }

    public void onBannerClicked(String placeName) {
        clicked();
        mSdkListener.onBannerClicked(placeName);
    }

    public void onVideoAdLoaded(String placeName) {
        loaded();
        mSdkListener.onVideoAdLoaded(placeName);
    }

    public void onVideoAdFailed(String placeName, String msg) {
        loadFailed(msg);
        mSdkListener.onVideoAdFailed(placeName, msg);
    }

    public void onVideoAdShow(String placeName) {
        shown();
        mSdkListener.onVideoAdShow(placeName);
    }

    public void onVideoAdClicked(String placeName) {
        clicked();
        mSdkListener.onVideoAdClicked(placeName);
    }

    public void onVideoAdClosed(String placeName) {
        mSdkListener.onVideoAdClosed(placeName);
    }

    /**
     * Complete and reward are forwarded without any analytics count.
     */
    public void onVideoAdComplete(String placeName) {
        mSdkListener.onVideoAdComplete(placeName);
    }

    public void onVideoAdReward(String placeName) {
        mSdkListener.onVideoAdReward(placeName);
    }
}
