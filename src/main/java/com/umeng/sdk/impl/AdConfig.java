/*
 * Builds one ad entry from a JSON object. It takes every field as text and maps the type text onto
 * an AdType constant. optString never returns null, so no string field here is null.
 */
package com.umeng.sdk.impl;

import org.json.JSONObject;

/**
 * One configured ad: which SDK serves it (sdk), the SDK's app id (adKey) and position id (pid).
 * subType "ns" asks AdLoaderCsj for a native interstitial, anything else for an express one.
 */
public class AdConfig {
    public String name;
    public String sdk;
    public String strType;
    public int type;
    public String subType;
    public String pid;
    public String adKey;

    public AdConfig(JSONObject json) {
        name = json.optString("name");
        sdk = json.optString("sdk");
        strType = json.optString("type");
        subType = json.optString("subType");
        pid = json.optString("pid");
        adKey = json.optString("adKey");
        // Matching is exact and case-sensitive. Any other text, for example "Banner", leaves type
        // at 0, which matches no AdType constant.
        if ("splash".equals(strType)) {
            type = AdType.AD_TYPE_SPLASH;
        } else if ("interstitial".equals(strType)) {
            type = AdType.AD_TYPE_INTERSTITIAL;
        } else if ("video".equals(strType)) {
            type = AdType.AD_TYPE_REWARD_VIDEO;
        } else if ("banner".equals(strType)) {
            type = AdType.AD_TYPE_BANNER;
        }
    }

    @Override
    public String toString() {
        // For example, name "video", sdk "x", type "video" and pid "9" print as video[x,video,9].
        return name + "[" + sdk + "," + strType + "," + pid + "]";
    }
}
