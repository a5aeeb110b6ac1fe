// Stand-in for the NGA ad SDK's rewarded-video controller: shown, the video plays to the end a moment later
// (onCompletedAd) and closes; a destroyed ad reports nothing more.
package cn.alletia.nga.properties;

public class NGAVideoController implements NGAdController {
    /** How long the video plays, in ms. */
    private static final long PLAY_TIME = 1000;

    private final NGAVideoListener mListener;
    private boolean mDestroyed;

    NGAVideoController(NGAVideoListener listener) {
        mListener = listener;
    }

    public void showAd() {
        NGAProperties.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onShowAd();
                }
            }
        }, 0);
        NGAProperties.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onCompletedAd();
                    mListener.onCloseAd();
                }
            }
        }, PLAY_TIME);
    }

    public void destroyAd() {
        mDestroyed = true;
    }
}
