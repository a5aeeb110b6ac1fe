/*
 * Integer codes for the four ad formats; AdConfig maps type text onto them and leaves 0 for
 * unknown text.
 */
package com.umeng.sdk.impl;

/**
 * Values of AdConfig.type. The config file names the type as text (AdConfig.strType).
 */
public class AdType {
    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_REWARD_VIDEO = 3;
    public static final int AD_TYPE_BANNER = 4;
}
