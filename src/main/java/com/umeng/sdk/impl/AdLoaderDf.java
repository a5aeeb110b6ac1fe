/*
 * Shows interstitial ads through InsertAd; splash, banner and rewarded video loads fail at once,
 * and their show calls only log. Each loadInterstitialInner call builds a new InsertAd. Its
 * AdCallback forwards ready, failure, close, show and click events to the inherited
 * onInterstitial* methods, tagged with the config name, and its LoadListener sends download
 * analytics. isLoaded, showInterstitial and getAdInfo all read the latest InsertAd.
 */
package com.umeng.sdk.impl;

public class AdLoaderDf extends AdLoader {
    /**
     * Fixed at 3, the value AdLoaderUc sets after its SDK init succeeds; it is private and never
     * reassigned here.
     */
    private static int sSdkState = 3;
    private InsertAd mInterstitialAd;

    public AdLoaderDf(AdConfig adConfig) {
        super(adConfig);
    }

    private InsertAd.LoadListener mAdAppListener;

    @Override
    public void init() {
    }

    @Override
    public int getSdkState() {
        return sSdkState;
    }

    @Override
    public boolean isLoaded() {
        boolean ret = false;
        if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            // Needs all three: an InsertAd exists, it reports loaded, and isNotExpired() holds;
            // any other config type is never loaded.
            ret = mInterstitialAd != null && mInterstitialAd.isLoaded() && isNotExpired();
        }
        return ret;
    }

    @Override
    public void loadSplashInner() {
        LogUtil.e("un impl!!! " + getAdConfig().name);
        onSplashLoadFailed("un impl" + getAdConfig().name);
    }

    @Override
    public void loadInterstitialInner() {
        // Replaces the field on every call, so later isLoaded and show calls act on this instance.
        mInterstitialAd = new InsertAd(getAdConfig(), new AdCallback() {
            @Override
            public void onAdReady() {
                onInterstitialLoaded(getAdConfig().name);
            }

            @Override
            public void onAdFailed(String msg) {
                onInterstitialLoadFailed(getAdConfig().name, msg);
            }

            @Override
            public void onAdClosed() {
                onInterstitialClosed(getAdConfig().name);
            }

            @Override
            public void onAdShown() {
                onInterstitialShow(getAdConfig().name);
            }

            @Override
            public void onAdClicked() {
                onInterstitialClicked(getAdConfig().name);
            }
        }, new InsertAd.LoadListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // Analytics only; readiness still comes through onAdReady, and onAdDownload reads
                // its fields from adInfo.getConfig().
                AnalyticsUtil.onAdDownload(getAdConfig(), adInfo);
            }
        });
        mInterstitialAd.loadAd();
    }

    @Override
    public void loadRewardedVideoInner() {
        onVideoAdFailed(getAdConfig().name, "not impl");
    }

    @Override
    public void loadBannerInner(int bannerWidth, int bannerHeight) {
        LogUtil.e("un impl!!! " + getAdConfig().name);
        onBannerLoadFailed(getAdConfig().name, "un impl" + getAdConfig().name);
    }

    @Override
    public void showSplash() {
        super.showSplash();
        LogUtil.e("un impl!!! " + getAdConfig().name);
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        // A show before any load only logs, so no show or close callback fires.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(mActivity.get());
        } else {
            LogUtil.e("invalid ad show!");
        }
    }

    @Override
    public void showRewardedVideo() {
        super.showRewardedVideo();
        LogUtil.e("not impl show!" + getAdConfig().name);
    }

    @Override
    public void showBanner(int align) {
        super.showBanner(align);
        LogUtil.e("un impl!!! " + getAdConfig().name);
    }

    @Override
    public AdInfo getAdInfo() {
        AdInfo ret = null;
        // Null before the first load and for non-interstitial configs.
        if (mInterstitialAd != null && getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            ret = mInterstitialAd.getAdInfo();
        }
        return ret;
    }
}
