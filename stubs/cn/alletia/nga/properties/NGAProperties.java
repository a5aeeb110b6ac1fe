// Stand-in for the NGA ad SDK's ad request (the base of the insert and video requests): it hands its listener a
// controller once loaded.
package cn.alletia.nga.properties;

import android.os.Handler;
import android.os.Looper;

public abstract class NGAProperties {
    NGAdListener mListener;

    /** Makes the controller for this ad. */
    abstract NGAdController createController();

    /** Called by the SDK when the ad has loaded. */
    public void ready() {
        if (mListener != null) {
            mListener.onRequestAd();
            mListener.onReadyAd(createController());
        }
    }

    static void post(Runnable callback, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMs);
    }
}
