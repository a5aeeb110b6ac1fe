/*
 * Returns null when the option map has no flavor; a value that is not a String makes the cast
 * throw.
 */
package com.umeng.sdk.impl;

/**
 * The channel this build is published on: the "flavor" of the option map given to Sdk.init.
 */
public class AppChannel {
    public static String getChannel() {
        return (String) AdSdkImpl.getOptionMap().get("flavor");
    }
}
