/*
 * Keeps the parsed config and a name-to-place map in static fields, both filled from one asset
 * read. loadAdPlaces rebuilds the map and sets a one-shot changed flag on every reload after the
 * first; isConfigChanged reads that flag and clears it. getConfigJson reads the file lazily
 * through AdApp's context when no load has run yet. getAdPlaces stays null until the first
 * loadAdPlaces.
 */
package com.umeng.sdk.impl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The online config and the ad places in it. There is no config server here: both come from the
 * default shipped in assets/sdk_config.json. The places are the "places" array of "ad_place".
 */
public class AdConfigProvider {
    private static final String CONFIG_FILE = "sdk_config.json";

    private static JSONObject sConfigJson;
    private static Map<String, AdPlace> sAdPlaces;
    private static boolean sConfigChanged = false;

    /**
     * Read once: true after a reload of the config, until asked.
     */
    public static boolean isConfigChanged() {
        boolean ret = sConfigChanged;
        // Clearing on read means only the first caller after a reload sees true.
        sConfigChanged = false;
        return ret;
    }

    public static Map<String, AdPlace> getAdPlaces() {
        return sAdPlaces;
    }

    /**
     * Reads the config again. Every call after the first marks it changed, so AdSdkImpl rebuilds
     * its loaders from the new places.
     */
    public static Map<String, AdPlace> loadAdPlaces(Context context) {
        // Checked before the map is replaced. It is null only on the first call, so that call
        // reports no change.
        sConfigChanged = sAdPlaces != null;
        sConfigJson = readConfig(context);
        // LinkedHashMap keeps the order of the places array. A repeated name replaces the earlier
        // entry but keeps that entry's first position.
        Map<String, AdPlace> places = new LinkedHashMap<>();
        JSONObject adPlace = sConfigJson.optJSONObject("ad_place");
        // A missing ad_place object or a missing places array gives an empty map, not null.
        JSONArray array = adPlace == null ? null : adPlace.optJSONArray("places");
        for (int i = 0; array != null && i < array.length(); i++) {
            AdConfig config = new AdConfig(array.optJSONObject(i));
            places.put(config.name, new AdPlace(config));
        }
        sAdPlaces = places;
        return sAdPlaces;
    }

    public static JSONObject getConfigJson() {
        if (sConfigJson == null) {
            // Before any loadAdPlaces, this reads the file through AdApp's static context, so
            // AdApp.onCreate must have run.
            sConfigJson = readConfig(AdApp.getContext());
        }
        return sConfigJson;
    }

    /**
     * A missing or broken file gives an empty config, so every value takes the code's default.
     */
    private static JSONObject readConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies the asset in 1024-byte chunks until read reports the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, from opening the asset to parsing the JSON, ends here and is only
            // logged.
            LogUtil.e("no config " + e.toString());
            return new JSONObject();
        }
    }
}
