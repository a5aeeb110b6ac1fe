// Stand-in for the NGA ad SDK's interstitial controller: shown, it closes again after a while.
package cn.alletia.nga.properties;

public class NGAInsertController implements NGAdController {
    /** How long a shown interstitial stays open, in ms. */
    private static final long SHOW_TIME = 1000;

    private final NGAInsertListener mListener;

    NGAInsertController(NGAInsertListener listener) {
        mListener = listener;
    }

    public void showAd() {
        NGAProperties.post(new Runnable() {
            @Override
            public void run() {
                mListener.onShowAd();
            }
        }, 0);
        NGAProperties.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCloseAd();
            }
        }, SHOW_TIME);
    }
}
