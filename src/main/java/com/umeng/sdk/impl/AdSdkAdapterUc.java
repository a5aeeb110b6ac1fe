/*
 * Factory that AdSdkImpl obtains by reflection through get(); it picks the loader class from
 * config.sdk.
 */
package com.umeng.sdk.impl;

public class AdSdkAdapterUc implements AdSdkAdapter {
    public static AdSdkAdapter get() {
        return new AdSdkAdapterUc();
    }

    @Override
    public IAdLoader createAdLoader(AdConfig config) {
        // "uc" gives AdLoaderUc, "csj" or "csjdf" gives AdLoaderCsj, and any other value gives
        // null.
        if ("uc".equals(config.sdk)) {
            return new AdLoaderUc(config);
        } else if ("csjdf".equals(config.sdk) || "csj".equals(config.sdk)) {
            return new AdLoaderCsj(config);
        } else {
            return null;
        }
    }
}
