/*
 * Plain holder with public fields, made by AdPlaceLoader.post and read back in
 * AdPlaceLoader.handleEvent. msg is null for every event except the load failures.
 */
package com.umeng.sdk.impl;

/**
 * One loader callback on its way to the caller's listener: the place it belongs to, the
 * ISdkListener method to call (name) and the message of a failure.
 */
public class AdEvent {
    public String placeName;
    public String name;
    public String msg;

    public AdEvent(String placeName, String name, String msg) {
        this.placeName = placeName;
        this.name = name;
        this.msg = msg;
    }
}
