/*
 * Wraps one AdConfig; AdConfigProvider keys these by the config's name.
 */
package com.umeng.sdk.impl;

/**
 * A place the game asks for by name ("s", "video", ...), and the ad config that fills it.
 */
public class AdPlace {
    public AdConfig config;

    public AdPlace(AdConfig config) {
        this.config = config;
    }
}
