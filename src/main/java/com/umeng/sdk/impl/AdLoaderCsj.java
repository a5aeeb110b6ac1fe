/*
 * Adapts a TTAdSdk-based ad network to the AdLoader base class, covering banner, interstitial,
 * rewarded video and splash ads. Each load*Inner method builds an AdSlot from the AdConfig's pid
 * and the current screen orientation, asks the SDK for ads, keeps the first result in a
 * type-specific field, and relays SDK callbacks to the base class's
 * on*Loaded/Failed/Show/Clicked/Closed hooks. isLoaded and the show* methods later read those same
 * fields, so a show call does nothing until the matching load has filled its field. The activity
 * comes from the base class's mActivity reference, and the express-ad field is shared between the
 * banner and express-interstitial paths.
 */
package com.umeng.sdk.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

import uc.ad.R;

public class AdLoaderCsj extends AdLoader {
    /**
     * Process-wide SDK initialisation state shared by every instance: 1 before init, 2 while
     * TTAdSdk.init is running, 3 once the call has returned.
     */
    private static int sSdkState = 1;
    private View mBannerView;
    private TTSplashAd mTTSplashAd;
    private TTNativeAd mTTNativeAd;
    private ImageView mAdImageView ;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Holds whichever express ad was loaded last, banner or interstitial, because both load paths
     * write this one field.
     */
    private TTNativeExpressAd mTTNativeExpressAd;
    private ViewGroup mRootView;
    private Dialog mAdDialog;
    private ImageView mCloseImageView;
    private TextView mDislikeView;
    private RequestManager mRequestManager;

    public AdLoaderCsj(AdConfig adConfig) {
        super(adConfig);
    }

    /**
     * Requests one express interstitial and reports it as loaded only after render() succeeds, not
     * when the SDK returns the ad, so isLoaded can be true before the loaded callback fires.
     */
    private void loadNativeExpressInterstitialInner() {
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setAdCount(1)
                .setSupportDeepLink(true);
        // The screen size in pixels is converted to dp because the express view size below is
        // given in dp.
        Point screenSize = new Point();
        mActivity.get().getWindowManager().getDefaultDisplay().getSize(screenSize);
        int width = px2dip(screenSize.x, mActivity.get());
        int height = px2dip(screenSize.y, mActivity.get());
        // Landscape uses a 4/5 by 4/5 box unless the config name is "oi", which takes the portrait
        // branch. With a 640 dp wide screen, 640 / 5 * 4 is 512, and integer division truncates
        // before the multiply.
        if (mActivity.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !mAdConfig.name.equals("oi")) {
            adSlotBuilder.setImageAcceptedSize(640,320).setExpressViewAcceptedSize(width / 5 * 4, height / 5 * 4);
        } else {
            // Portrait passes 0 as the height, so only the width is fixed. With a 360 dp wide
            // screen, 360 / 10 * 9 gives 324.
            adSlotBuilder.setImageAcceptedSize(320,640).setExpressViewAcceptedSize(width / 10 * 9, 0);
        }
        AdSlot adSlot = adSlotBuilder.build();
        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadInteractionExpressAd(adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String s) {
                        onInterstitialLoadFailed(getAdConfig().name, s);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // An empty or null-headed list is reported through the same failure hook
                        // as an SDK error, with the reason "nullNativeAd".
                        if (list == null || list.size() == 0 || list.get(0) == null) {
                            onInterstitialLoadFailed(getAdConfig().name, "nullNativeAd");
                            return;
                        }
                        mTTNativeExpressAd = list.get(0);
                        mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                onInterstitialClicked(getAdConfig().name);
                            }

                            @Override
                            public void onAdDismiss() {
                                onInterstitialClosed(getAdConfig().name);
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                onInterstitialShow(getAdConfig().name);
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                onInterstitialLoadFailed(getAdConfig().name, s);
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                onInterstitialLoaded(getAdConfig().name);
                            }
                        });
                        // Rendering is started here. The listener set just above turns render
                        // success into the loaded hook and render failure into a load failure.
                        mTTNativeExpressAd.render();
                    }
                });
    }

    /**
     * Loads a self-rendered native ad that showNativeInterstitial later draws into a dialog.
     * Native ad type 2 is passed as the SDK expects and is not given a name here.
     */
    private void loadNativeInterstitialInner() {
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setNativeAdType(2)
                .setAdCount(1)
                .setSupportDeepLink(true);
        // The image size request follows the screen shape, portrait 1280x1920 or landscape
        // 1920x1280, and a config named "oi" always gets the portrait size.
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mAdConfig.name.equals("oi")) {
            adSlotBuilder.setImageAcceptedSize(1280, 1920);
        } else {
            adSlotBuilder.setImageAcceptedSize(1920, 1280);
        }
        AdSlot adSlot = adSlotBuilder.build();
        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                onInterstitialLoadFailed(getAdConfig().name,msg);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                if (ads.get(0) == null) {
                    onInterstitialLoadFailed(getAdConfig().name,"nullNativeAd");
                    return;
                }
                mTTNativeAd = ads.get(0);
                onInterstitialLoaded(getAdConfig().name);
            }
        });
    }

    /**
     * Converts pixels to dp by dividing by the display density and rounding half up. For example,
     * 1080 px at density 3.0 gives 360.0 + 0.5, which truncates to 360.
     */
    public static int px2dip(int pxValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public int getSdkState() {
        return sSdkState;
    }

    @Override
    public void init() {
        LogUtil.d();
        // A second instance arriving while another is initialising returns here without calling
        // TTAdSdk.init again.
        if (sSdkState == 2) {
            return;
        }
        LogUtil.d();
        sSdkState = 2;
        try {
            // The appName and debuggable values are read from AdSdkImpl's option map. The
            // debuggable entry is cast straight to boolean, so it must be present as a Boolean for
            // the cast to succeed.
            TTAdSdk.init(mActivity.get(), new TTAdConfig.Builder()
                    .appId(getAdConfig().adKey)
                    .useTextureView(false)
                    .appName((String) AdSdkImpl.getOptionMap().get("appName"))
                    .titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true)
                    .debug((boolean) AdSdkImpl.getOptionMap().get("debuggable"))
                    .directDownloadNetworkType(4, 3, 5)
                    .supportMultiProcess(false)//是否支持多进程，true支持
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
        // This point is reached whether or not init threw, because the exception is only logged.
        sSdkState = 3;
    }

    @Override
    public boolean isLoaded() {
        // Each ad type checks its own field and also needs isNotExpired from the base class.
        // Interstitials with subType "ns" check the native ad, and all other interstitials check
        // the express ad.
        if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            if (getAdConfig().subType.equals("ns")) {
                return !(mTTNativeAd == null || !isNotExpired());
            } else {
                return !(mTTNativeExpressAd == null || !isNotExpired());
            }
        } else if (getAdConfig().type == AdType.AD_TYPE_REWARD_VIDEO) {
            return !(mTTRewardVideoAd == null || !isNotExpired());
        } else if (getAdConfig().type == AdType.AD_TYPE_BANNER) {
            // For banners, the stored view, not the ad object, decides readiness. That view is set
            // only on render success.
            return !(mBannerView == null || !isNotExpired());
        } else if (getAdConfig().type == AdType.AD_TYPE_SPLASH) {
            return !(mTTSplashAd == null || !isNotExpired());
        }
        return false;
    }

    @Override
    public void loadBannerInner(int width, int height) {
        // Clearing the view first keeps isLoaded false until the new banner renders.
        mBannerView = null;
        TTAdSdk.getAdManager().setAppId(getAdConfig().adKey);
        // Three ads are requested, but the listener uses only the first one. The express size is
        // in the caller's width and height, and the image size is fixed at 640x320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getAdConfig().pid)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String s) {
                onBannerLoadFailed(getAdConfig().name,s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    onBannerLoadFailed(getAdConfig().name,"nullNativeAd");
                    return;
                }
                mTTNativeExpressAd = list.get(0);
                // Sets the carousel rotation interval to 3000 ms for a banner that rotates.
                mTTNativeExpressAd.setSlideIntervalTime(3000);
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        onBannerClicked(getAdConfig().name);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        onBannerShow(getAdConfig().name);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        onBannerLoadFailed(getAdConfig().name, s);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view is what showBanner later attaches to the container, so
                        // the loaded hook fires only once that view exists.
                        mBannerView = view;
                        onBannerLoaded(getAdConfig().name);
                    }
                });
                mTTNativeExpressAd.render();
            }
        });
    }

    @Override
    public void loadInterstitialInner() {
        // Cleared so isLoaded() is false while a new interstitial load is pending.
        mTTNativeAd = null;
        mTTNativeExpressAd = null;
        TTAdSdk.getAdManager().setAppId(getAdConfig().adKey);
        // The subType "ns" picks the self-rendered native path, and any other value picks the
        // express path. showInterstitial and isLoaded make the same choice, so the three must stay
        // in agreement.
        if (getAdConfig().subType.equals("ns")) {
            loadNativeInterstitialInner();
        } else {
            loadNativeExpressInterstitialInner();
        }
    }

    @Override
    public void loadRewardedVideoInner() {
        TTAdSdk.getAdManager().setAppId(getAdConfig().adKey);
        // Asks for one rewarded video with a fixed reward name and an amount of 1.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setRewardName("金币").setRewardAmount(1);
        // Portrait maps to SDK orientation 1 with a 1280x1920 image, and every other orientation
        // maps to 2 with 1920x1280.
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSlotBuilder.setOrientation(1);
            adSlotBuilder.setImageAcceptedSize(1280, 1920);
        } else {
            adSlotBuilder.setOrientation(2);
            adSlotBuilder.setImageAcceptedSize(1920, 1280);
        }
        AdSlot adSlot = adSlotBuilder.build();
        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("code: " + code + ", msg: " + message);
                onVideoAdFailed(getAdConfig().name, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                LogUtil.d();
                // Unlike the other loaders, this field is not cleared before the request, so an
                // earlier video stays in place until a new one arrives.
                mTTRewardVideoAd = rewardVideoAd;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onVideoAdShow(getAdConfig().name);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onVideoAdClicked(getAdConfig().name);
                    }

                    @Override
                    public void onAdClose() {
                        onVideoAdClosed(getAdConfig().name);
                    }

                    @Override
                    public void onVideoComplete() {
                        onVideoAdComplete(getAdConfig().name);
                    }

                    @Override
                    public void onVideoError() {
                        onVideoAdFailed(getAdConfig().name,"error");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // The reward hook is called on every verify callback, and none of the
                        // callback's arguments are read.
                        onVideoAdReward(getAdConfig().name);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The video is reported as loaded as soon as the ad object arrives, without
                // waiting for the cached callback, which is left empty.
                onVideoAdLoaded(getAdConfig().name);

            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    public void loadSplashInner() {
        // Cleared so that isLoaded stays false for splash until the new ad arrives.
        mTTSplashAd = null;
        TTAdSdk.getAdManager().setAppId(getAdConfig().adKey);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The last argument, 3000, is the load timeout in milliseconds. When it expires, onTimeout
        // reports the failure as "timeout".
        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onSplashLoadFailed(message);
            }

            @Override
            public void onTimeout() {
                onSplashLoadFailed("timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                mTTSplashAd = splashAd;
                mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        onSplashClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        onSplashShow();
                    }

                    @Override
                    public void onAdSkip() {
                        onSplashSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashTimeOver();
                    }
                });
                onSplashLoaded();
            }
        }, 3000);
    }

    @Override
    public void showBanner(int gravityMode) {
        super.showBanner(gravityMode);
        // The base class's showBanner has already run. Nothing is shown unless both the container
        // and a rendered banner view exist.
        if (mBannerContainer == null || mBannerView == null) {
            return;
        }
        mBannerContainer.setVisibility(View.VISIBLE);
        // The cast assumes the container sits in a FrameLayout. Gravity mode 0 pins the banner to
        // the top centre, and every other value pins it to the bottom centre.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBannerContainer.getLayoutParams();
        if (gravityMode == 0) {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
        // Emptying the container before adding the view means the same banner view can be shown
        // again without already having a parent.
        mBannerContainer.setLayoutParams(layoutParams);
        ((FrameLayout) mBannerContainer).removeAllViews();
        ((FrameLayout) mBannerContainer).addView(mBannerView);
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        if (mActivity == null) {
            LogUtil.e("invalid ad show 2!");
            return;
        }
        // Uses the same "ns" split as loadInterstitialInner, so each show uses the object that its
        // matching load filled.
        if (getAdConfig().subType.equals("ns")) {
            showNativeInterstitial();
        } else {
            showNativeExpressInterstitial();
        }
    }

    private void showExpressBanner() {
        if (mTTNativeExpressAd == null) {
            return;
        }
        if (!mActivity.get().isFinishing()) {
            mTTNativeExpressAd.showInteractionExpressAd(mActivity.get());
        } else {
            mTTNativeExpressAd.destroy();
            mTTNativeExpressAd = null;
        }
    }

    /**
     * If the activity is finishing, the ad is destroyed and cleared instead of shown, which makes
     * isLoaded false afterwards.
     */
    private void showNativeExpressInterstitial() {
        if (mTTNativeExpressAd == null) {
            return;
        }
        if (!mActivity.get().isFinishing()) {
            mTTNativeExpressAd.showInteractionExpressAd(mActivity.get());
        } else {
            mTTNativeExpressAd.destroy();
            mTTNativeExpressAd = null;
        }
    }

    /**
     * Builds a dialog by hand around the loaded native ad. The dialog is shown only after Glide
     * delivers the ad image, so it stays hidden if the image never loads.
     */
    private void showNativeInterstitial() {
        if (null == mTTNativeAd) {
            return;
        }

        if (mActivity.get().isFinishing()) {
            LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
            return;
        }
        mAdDialog = new Dialog(mActivity.get(), R.style.U5);
        // Every way the dialog closes, whether by the close button or after an ad click, goes
        // through this listener and reports the interstitial as closed.
        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onInterstitialClosed(getAdConfig().name);
            }
        });
        // A non-cancelable dialog ignores the back key and outside touches, so only the close
        // image or an ad click dismisses it.
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.H);

        mRootView = mAdDialog.findViewById(R.id.V4);

        mAdImageView = mAdDialog.findViewById(R.id.T4);

        DisplayMetrics dm = mActivity.get().getResources().getDisplayMetrics();
        // The image view is made at least screen-width wide and square as a minimum. If the
        // display metrics are null, all three limits become 0.
        int maxWidth = dm == null ? 0 : dm.widthPixels;
        mAdImageView.setMaxWidth(maxWidth);
        mAdImageView.setMinimumWidth(maxWidth);
        mAdImageView.setMinimumHeight(maxWidth);


        mCloseImageView = mAdDialog.findViewById(R.id.W4);
        mDislikeView = mAdDialog.findViewById(R.id.X4);
        // Glide.with(activity) ties the image request to that activity's lifecycle.
        mRequestManager = Glide.with(mActivity.get());
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
            }
        });

        // The dislike dialog may be null. The click handler below checks for that before showing
        // it, and the selection callbacks are left empty.
        final TTAdDislike ttAdDislike = mTTNativeAd.getDislikeDialog(mActivity.get());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                }
                @Override
                public void onCancel() {

                }
                @Override
                public void onShow() {
                }
            });
        }
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });

        // The ad image is registered as both the clickable view and the creative view, with the
        // root view as the container the SDK tracks.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdImageView);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mAdImageView);

        mTTNativeAd.registerViewForInteraction(mRootView, clickViews, creativeViews, mDislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    onInterstitialClicked(getAdConfig().name);
                }
                // After an ad or creative click, the dialog is dismissed, so the close hook fires
                // right after the click hook.
                mAdDialog.dismiss();

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    onInterstitialClicked(getAdConfig().name);
                }
                mAdDialog.dismiss();
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    onInterstitialShow(getAdConfig().name);
                }
            }
        });
        mTTNativeAd.setActivityForDownloadApp(mActivity.get());

        // Only the first image of the native ad is used, both for its size in the layout maths and
        // for its URL.
        TTImage image = mTTNativeAd.getImageList().get(0);
        View controllerLayout = mAdDialog.findViewById(R.id.S4);
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            float dismissHeight = CommonUtil.dip2px(mActivity.get(), 24);
            // In portrait, the image fills the screen width, so half its scaled height is
            // widthPixels * h / w / 2. For example, 1080 * 1920 / 1280 / 2 = 810 px, which moves
            // the close button up to the image's top edge and moves the controls down towards its
            // bottom, minus a 24 dp margin.
            int imageHeightTop = dm.widthPixels * image.getHeight() / image.getWidth() / 2;
            mCloseImageView.setTranslationY(-imageHeightTop);
            controllerLayout.setTranslationY(imageHeightTop-dismissHeight);
            mDislikeView.setTranslationY(imageHeightTop-dismissHeight*2);
        } else {
            float dismissHeight = CommonUtil.dip2px(mActivity.get(), 68);
            // In landscape, the image fills the screen height, so half its scaled width is
            // heightPixels * w / h / 2. For example, 1080 * 1920 / 1280 / 2 = 810 px, which moves
            // the close button right and the controls and dislike view left, inset by 68 dp.
            int imageWidthTop = dm.heightPixels * image.getWidth() / image.getHeight() / 2;
            mCloseImageView.setTranslationX(imageWidthTop-dismissHeight);
            controllerLayout.setTranslationX(-imageWidthTop+dismissHeight);
            mDislikeView.setTranslationX(-imageWidthTop+dismissHeight);
        }

        final String url = image.getImageUrl();
        mRequestManager.load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (mAdImageView != null) {
                    mAdImageView.setImageDrawable(resource);
                    // The drawable is set before this check, but the dialog is not shown on an
                    // activity that has started finishing, because Android cannot add a window to
                    // it.
                    if (mActivity.get().isFinishing()){
                        return;
                    }
                    mAdDialog.show();
                }
            }
        });
    }

    @Override
    public void showRewardedVideo() {
        super.showRewardedVideo();
        // Does nothing until a video has loaded. Playback and its callbacks then run through the
        // listener attached in loadRewardedVideoInner.
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.showRewardVideoAd(mActivity.get());
        }
    }

    @Override
    public void showSplash() {
        super.showSplash();
        if(mSplashView== null) {
            return;
        }
        if(mTTSplashAd== null) {
            return;
        }
        // The splash ad's view replaces everything in the base class's splash container. If the
        // SDK returns no view, the container is left unchanged.
        View view = mTTSplashAd.getSplashView();
        if (view != null) {
            mSplashView.removeAllViews();
            mSplashView.addView(view);
        }
    }
}
