/*
 * Read-only holder of an ad's config and server-given id, exposed through getters only.
 */
package com.umeng.sdk.impl;

/**
 * An ad that was delivered for a config, with the id its server gave it.
 */
public class AdInfo {
    private AdConfig mConfig;
    private String mAdId;

    public String getAdId() {
        return mAdId;
    }

    public AdConfig getConfig() {
        return mConfig;
    }
}
