package com.umeng.sdk.impl;

import org.json.JSONObject;

/**
 * The online config, as Sdk.getConfig() hands it out.
 */
public class d_2 {
    public static JSONObject c() {
        return AdConfigProvider.getConfigJson();
    }
}
