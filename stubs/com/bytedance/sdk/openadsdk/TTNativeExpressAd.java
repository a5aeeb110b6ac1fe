// Stand-in for the TT (Pangle) ad SDK's express ad (interstitial or banner): render() succeeds with a blank view,
// a shown interstitial closes again after a while.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    /** How long a shown interstitial stays open, in ms. */
    static final long SHOW_TIME = 1000;

    private final Context mContext;
    private final AdSlot mAdSlot;
    private ExpressAdInteractionListener mListener;
    private View mView;
    private boolean mDestroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The interval is ignored: a banner never switches to another ad.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mView = new View(mContext);
                mListener.onRenderSuccess(mView, mAdSlot.expressWidth, mAdSlot.expressHeight);
            }
        }, 0);
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mListener.onAdShow(mView, 0);
            }
        }, 0);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener instanceof AdInteractionListener) {
                    ((AdInteractionListener) mListener).onAdDismiss();
                }
            }
        }, SHOW_TIME);
    }

    public void destroy() {
        mDestroyed = true;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The interstitial's listener: it is also told when the ad closes. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
