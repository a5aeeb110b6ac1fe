// Stand-in for the NGA ad SDK's rewarded-video request.
package cn.alletia.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties {
    public NGAVideoProperties(Activity activity, String appId, String posId) {
    }

    public void setListener(NGAVideoListener listener) {
        mListener = listener;
    }

    @Override
    NGAdController createController() {
        return new NGAVideoController((NGAVideoListener) mListener);
    }
}
