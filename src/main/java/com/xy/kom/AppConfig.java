/*
 * Builds the option map lazily on the first call and hands out that same mutable map afterwards,
 * so every reader sees the defaults plus whatever entries callers put in later.
 */
package com.xy.kom;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of this build, one map shared by the ad SDK (AdApp.init), recharge (Recharge.init,
 * Recharge.onCreate) and the start screens. GameApplication adds "lostOrderListener" to it.
 */
public class AppConfig {
    private static Map<String, Object> sConfig;

    public static Map<String, Object> getConfig() {
        // Created once per process; the values are boxed, so readers cast each one to Boolean,
        // Integer or String by key.
        if (sConfig == null) {
            sConfig = new HashMap<>();
            sConfig.put("debuggable", false);
            sConfig.put("appName", "KOM");
            sConfig.put("packageName", "com.xy.kom");
            sConfig.put("versionCode", 1);
            // channel: Umeng channel and pay flavor
            sConfig.put("flavor", "uc");
            // "kom" turns UC pay on while the online config has no "pc" block (RechargeWx)
            sConfig.put("lcClassName", "kom");
            sConfig.put("payIdUc", 0);
            sConfig.put("isPortrait", false);
            sConfig.put("showPrivate", true);
            sConfig.put("privateFile", "kom");
        }
        return sConfig;
    }
}
