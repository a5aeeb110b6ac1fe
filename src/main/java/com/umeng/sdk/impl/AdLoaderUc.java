/*
 * Adapts NGASDK to the loader base class for interstitials and rewarded video; splash and banner
 * loads fail at once and their show calls only log. init starts the SDK with the config's adKey as
 * appId and the shared debuggable option, tracking progress in a static state shared by every
 * instance. Each load builds a properties object wired to one of two listeners held for the
 * loader's lifetime. When the SDK reports ready, the listener stores the controller and signals
 * the base class; isLoaded and the show methods then use that controller.
 */
package com.umeng.sdk.impl;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;

import java.util.HashMap;
import java.util.Map;

public class AdLoaderUc extends AdLoader {
    /**
     * Starts at 1; init sets 2 before calling the SDK, and its callback sets 3 on success or 4 on
     * failure.
     */
    private static int sSdkState = 1;

    private NGAInsertController mInsertController;
    private NGAVideoController mVideoController;

    /**
     * Reused for every interstitial load, so its callbacks always update this loader's
     * mInsertController.
     */
    private NGAInsertListener mInsertListener = new NGAInsertListener() {
        @Override
        public void onRequestAd() {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T adController) {
            LogUtil.d("onReadyAd " + getAdConfig().name);
            // Storing the controller is what makes isLoaded true for interstitials;
            // loadInterstitialInner clears it before each request.
            mInsertController = (NGAInsertController) adController;
            onInterstitialLoaded(getAdConfig().name);
        }

        @Override
        public void onErrorAd(int code, String message) {
            LogUtil.e("onErrorAd code:" + code + ", " + message + ", name: " + getAdConfig().name);
            // The numeric code is only logged; listeners receive just the message.
            onInterstitialLoadFailed(getAdConfig().name, message);
        }

        @Override
        public void onShowAd() {
            onInterstitialShow(getAdConfig().name);
        }

        @Override
        public void onClickAd() {
            onInterstitialClicked(getAdConfig().name);
        }

        @Override
        public void onCloseAd() {
            onInterstitialClosed(getAdConfig().name);
        }
    };

    private NGAVideoListener mVideoListener = new NGAVideoListener() {
        @Override
        public void onRequestAd() {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T adController) {
            // Same pattern as interstitials: a non-null controller is the loaded flag for rewarded
            // video.
            mVideoController = (NGAVideoController) adController;
            onVideoAdLoaded(getAdConfig().name);
        }

        @Override
        public void onErrorAd(int code, String message) {
            onVideoAdFailed(getAdConfig().name, message);
        }

        @Override
        public void onShowAd() {
            onVideoAdShow(getAdConfig().name);
        }

        @Override
        public void onClickAd() {
            onVideoAdClicked(getAdConfig().name);
        }

        @Override
        public void onCloseAd() {
            onVideoAdClosed(getAdConfig().name);
        }

        @Override
        public void onCompletedAd() {
            // Completion is reported as two events, complete first and reward second.
            onVideoAdComplete(getAdConfig().name);
            onVideoAdReward(getAdConfig().name);
        }
    };


    public AdLoaderUc(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void init() {
        // Only state 2 returns early; a loader seeing 1, 3 or 4 calls the SDK init again.
        if (sSdkState == 2) {
            return;
        }
        // Set before the SDK call so a second init made while this one is pending returns early.
        sSdkState = 2;
        final long t1 = System.currentTimeMillis();
        LogUtil.d();
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> properties = new HashMap<>();
        properties.put("appId", getAdConfig().adKey);
        // Read through AdSdkImpl, so an AdSdkImpl must be constructed first to supply the option
        // map.
        properties.put("debugMode", AdSdkImpl.getOptionMap().get("debuggable"));
        ngasdk.init(mActivity.get(), properties, new NGASDK.InitCallback() {

            @Override
            public void fail(Throwable throwable) {
                sSdkState = 4;
                AnalyticsUtil.onError("adsdk", "uc_fail");
                LogUtil.e("init ad sdk fail " + throwable.getMessage());
            }

            @Override
            public void success() {
                LogUtil.d("uc sdk init cost " + (System.currentTimeMillis() - t1));
                sSdkState = 3;
            }
        });
    }

    @Override
    public int getSdkState() {
        return sSdkState;
    }

    @Override
    public boolean isLoaded() {
        // The config type decides which controller counts, so an interstitial loader never reports
        // a loaded video; other types always answer false.
        if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            return mInsertController != null && isNotExpired();
        } else if (getAdConfig().type == AdType.AD_TYPE_REWARD_VIDEO) {
            return mVideoController != null && isNotExpired();
        } else {
            return false;
        }
    }

    @Override
    public void loadSplashInner() {
        LogUtil.e("un impl!!!");
        onSplashLoadFailed("un impl");
    }

    @Override
    public void loadInterstitialInner() {
        // Cleared first so isLoaded stays false until onReadyAd delivers a new controller.
        mInsertController = null;
        final NGAInsertProperties prop = new NGAInsertProperties(mActivity.get(), getAdConfig().adKey, getAdConfig().pid, null);
        prop.setListener(mInsertListener);
        NGASDKFactory.getNGASDK().loadAd(prop);
    }

    @Override
    public void loadRewardedVideoInner() {
        if (mVideoController != null) {
            // The previous controller is destroyed and cleared, keeping isLoaded false until the
            // next onReadyAd.
            mVideoController.destroyAd();
            mVideoController = null;
        }
        final NGAVideoProperties prop = new NGAVideoProperties(mActivity.get(), getAdConfig().adKey, getAdConfig().pid);
        prop.setListener(mVideoListener);
        NGASDKFactory.getNGASDK().loadAd(prop);
    }

    @Override
    public void loadBannerInner(int bannerWidth, int bannerHeight) {
        LogUtil.e("un impl!!!");
        onBannerLoadFailed(getAdConfig().name, "un impl");
    }

    @Override
    public void showSplash() {
        super.showSplash();
        LogUtil.e("un impl!!!");
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        // Each miss logs a distinct message, "1" for no controller and "2" for no activity holder,
        // and no callback fires.
        if (mActivity != null) {
            if (mInsertController != null) {
                mInsertController.showAd();
            } else {
                LogUtil.e("invalid ad show 1! " + getAdConfig().name);
            }
        } else {
            LogUtil.e("invalid ad show 2! " + getAdConfig().name);
        }
    }

    @Override
    public void showRewardedVideo() {
        super.showRewardedVideo();
        // With no ready controller the request is ignored without notifying anyone.
        if (mVideoController != null) {
            mVideoController.showAd();
        }
    }

    @Override
    public void showBanner(int align) {
        super.showBanner(align);
        LogUtil.e("un impl!!!");
    }
}
