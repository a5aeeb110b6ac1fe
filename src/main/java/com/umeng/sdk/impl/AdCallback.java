/*
 * Per-ad callback carrying no place name; only a failure brings a message.
 */
package com.umeng.sdk.impl;

public interface AdCallback {
    void onAdReady();

    void onAdFailed(String msg);

    void onAdClosed();

    void onAdShown();

    void onAdClicked();
}
