// Stand-in for the TT (Pangle) ad SDK's rewarded video: shown, it plays to the end a moment later, reports the
// reward verified and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    /** How long the video plays, in ms. */
    static final long PLAY_TIME = 1000;

    private final AdSlot mAdSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot adSlot) {
        mAdSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * onSkippedVideo, onVideoError and onAdVideoBarClick are never called here.
     */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener listener = mListener;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, mAdSlot.rewardAmount, mAdSlot.rewardName, 0, "");
                listener.onAdClose();
            }
        }, PLAY_TIME);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name, int code, String message);

        void onSkippedVideo();
    }
}
