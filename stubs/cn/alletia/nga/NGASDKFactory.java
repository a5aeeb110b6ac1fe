// Stand-in for the NGA ad SDK's factory: no network; init succeeds and every ad loads after a short delay on the
// main looper.
package cn.alletia.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDKFactory {
    /** How long init and a load take before their callback, in ms. */
    private static final long LOAD_DELAY = 300;

    private static final NGASDK sSdk = new NGASDK() {
        @Override
        public void init(Activity activity, Map<String, Object> properties, final InitCallback callback) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.success();
                }
            }, LOAD_DELAY);
        }

        @Override
        public void loadAd(final NGAProperties properties) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    properties.ready();
                }
            }, LOAD_DELAY);
        }
    };

    public static NGASDK getNGASDK() {
        return sSdk;
    }
}
