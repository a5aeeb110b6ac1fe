/*
 * Contract an ad loader meets: loads take the hosting Activity and a listener, shows act on what
 * was loaded, and getAdConfig exposes the place config.
 */
package com.umeng.sdk.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.fennevan.sdk.SdkListener;

public interface IAdLoader {
    AdConfig getAdConfig();
    boolean isLoaded();
    void loadSplash(Activity activity, ViewGroup splashContainer, SdkListener sdkListener);
    void loadInterstitial(Activity activity, SdkListener sdkListener);
    void loadRewardedVideo(Activity activity, SdkListener sdkListener);
    void loadBanner(Activity activity, SdkListener sdkListener, ViewGroup bannerContainer, int w, int h);
    void showSplash();
    void showInterstitial();
    void showRewardedVideo();
    void showBanner(int align);
    void hideBanner();
}
