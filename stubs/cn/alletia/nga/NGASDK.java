// Stand-in for the NGA ad SDK's main interface.
package cn.alletia.nga;

import android.app.Activity;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

public interface NGASDK {
    void init(Activity activity, Map<String, Object> properties, InitCallback callback);

    void loadAd(NGAProperties properties);

    interface InitCallback {
        void fail(Throwable throwable);

        void success();
    }
}
