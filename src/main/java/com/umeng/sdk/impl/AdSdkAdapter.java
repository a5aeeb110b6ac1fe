/*
 * Single-method factory; AdPlaceLoader calls it once per place through its static sAdapter.
 */
package com.umeng.sdk.impl;

/**
 * Makes the loader for a config; AdSdkImpl finds the one for this build by reflection.
 */
public interface AdSdkAdapter {
    IAdLoader createAdLoader(AdConfig config);
}
