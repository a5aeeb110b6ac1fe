/*
 * Gives empty bodies to the banner, interstitial, splash and rewarded video callbacks of
 * ISdkListener. A subclass, required because the class is abstract, overrides only the events it
 * needs and ignores the rest.
 */
package com.fennevan.sdk;

public abstract class SdkListener implements ISdkListener {
    /**
     * Banner, interstitial and video callbacks receive a placeType, so one listener can tell
     * placements apart.
     */
    @Override
    public void onBannerClicked(final String placeType) {
        // nothing
    }

    @Override
    public void onBannerClosed(final String placeType) {
        // nothing
    }

    /**
     * Load failures carry a message alongside the placeType; the default ignores both.
     */
    @Override
    public void onBannerLoadFailed(final String placeType, final String message) {
        // nothing
    }

    @Override
    public void onBannerLoaded(final String placeType) {
        // nothing
    }

    @Override
    public void onBannerShow(final String placeType) {
        // nothing
    }

    @Override
    public void onInterstitialClicked(final String placeType) {
        // nothing
    }

    @Override
    public void onInterstitialClosed(final String placeType) {
        // nothing
    }

    @Override
    public void onInterstitialLoadFailed(final String placeType, final String message) {
        // nothing
    }

    @Override
    public void onInterstitialLoaded(final String placeType) {
        // nothing
    }

    @Override
    public void onInterstitialShow(final String placeType) {
        // nothing
    }

    /**
     * Splash callbacks take no placeType, unlike the other ad kinds.
     */
    @Override
    public void onSplashClicked() {
        // nothing
    }

    @Override
    public void onSplashLoadFailed(final String message) {
        // nothing
    }

    @Override
    public void onSplashLoaded() {
        // nothing
    }

    @Override
    public void onSplashShow() {
        // nothing
    }

    @Override
    public void onSplashSkip() {
        // nothing
    }

    @Override
    public void onSplashTimeOver() {
        // nothing
    }

    @Override
    public void onVideoAdClicked(final String placeType) {
        // nothing
    }

    @Override
    public void onVideoAdClosed(final String placeType) {
        // nothing
    }

    /**
     * Completion and reward arrive as separate callbacks, each empty here, so overriding one does
     * not cover the other.
     */
    @Override
    public void onVideoAdComplete(final String placeType) {
        // nothing
    }

    @Override
    public void onVideoAdFailed(final String placeType, final String message) {
        // nothing
    }

    @Override
    public void onVideoAdLoaded(final String placeType) {
        // nothing
    }

    @Override
    public void onVideoAdReward(final String placeType) {
        // nothing
    }

    /**
     * Any callback added to ISdkListener needs a body here too; otherwise every subclass must
     * implement it.
     */
    @Override
    public void onVideoAdShow(final String placeType) {
        // nothing
    }
}
