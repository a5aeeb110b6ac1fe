// Stand-in for the TT (Pangle) ad SDK's splash ad: a blank view that reports itself shown once it is on screen
// (attached to a window) and times over a few seconds later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    /** How long the splash stays up once shown, in ms. */
    static final long SHOW_TIME = 3000;

    private final Context mContext;
    private AdInteractionListener mListener;
    private View mView;
    private boolean mShown;

    TTSplashAd(Context context) {
        mContext = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getSplashView() {
        if (mView == null) {
            mView = new View(mContext);
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onShown();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return mView;
    }

    /**
     * onAdSkip and onAdClicked are never called here, so the splash always ends by time over.
     */
    private void onShown() {
        if (mShown) {
            return;
        }
        mShown = true;
        final AdInteractionListener listener = mListener;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(mView, 0);
            }
        }, 0);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, SHOW_TIME);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
