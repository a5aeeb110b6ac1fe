// Stand-in for the NGA ad SDK's interstitial ("insert") request.
package cn.alletia.nga.properties;

import android.app.Activity;

public class NGAInsertProperties extends NGAProperties {
    /** No ad is fetched here, so the arguments are not kept. */
    public NGAInsertProperties(Activity activity, String appId, String posId, Object container) {
    }

    public void setListener(NGAInsertListener listener) {
        mListener = listener;
    }

    @Override
    NGAdController createController() {
        return new NGAInsertController((NGAInsertListener) mListener);
    }
}
