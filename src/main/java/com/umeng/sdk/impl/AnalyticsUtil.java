/*
 * Reports ad lifecycle events to two sinks: an analytics class found by reflection, and
 * AnalyticsAgent, which gets a JSON string under the "ad" category. Each public ad method sends
 * one event name to both. The reflective sink gets type, sdk, name and pid; the JSON adds the
 * event name and, when an AdInfo is given, its ad id. init must run first, since it stores the
 * context every reflective call passes and sets up AnalyticsAgent.
 */
package com.umeng.sdk.impl;

import android.content.Context;

import com.umeng.sdk.analytics.AnalyticsAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsUtil {

    /**
     * Passed to every reflective event call; null until init runs.
     */
    private static Context mContext;

    /**
     * Untyped Map because it goes to the reflective onEvent(Context, String, Map) overload.
     */
    private static Map adConfig2Map(AdConfig config) {
        Map<String, String> map = new HashMap<>();
        map.put("type", config.strType);
        map.put("sdk", config.sdk);
        map.put("name", config.name);
        map.put("pid", config.pid);
        return map;
    }

    /**
     * For example, adConfig2String("adLoad", c, null) yields a JSON object with event, type, sdk,
     * name and pid; an AdInfo adds ad_id. Key order is not fixed, since a HashMap backs it.
     */
    private static String adConfig2String(String eventName, AdConfig config, AdInfo info) {
        Map<String, String> map = new HashMap<>();
        map.put("event", eventName);
        map.put("type", config.strType);
        map.put("sdk", config.sdk);
        map.put("name", config.name);
        map.put("pid", config.pid);
        if (info != null) {
            map.put("ad_id", info.getAdId());
        }
        return new JSONObject(map).toString();
    }

    public static void init(Context context) {
        mContext = context;
        AnalyticsAgent.getInstance().init(mContext, AppChannel.getChannel());
        AnalyticsAgent.setUploadUrl("https://events.example/event_v1");
    }

    public static void onAdClick(AdConfig config, AdInfo info) {
        onEventUmeng("adClick", adConfig2Map(config));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adClick", config, info));
    }

    public static void onAdLoad(AdConfig config, AdInfo info) {
        LogUtil.d(config.toString() + " load");
        onEventUmeng("adLoad", adConfig2Map(config));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adLoad", config, info));
    }

    public static void onAdLoadFail(AdConfig config, String reason) {
        LogUtil.d(config.toString() + " loadFail, reason: " + reason);
        onEventUmeng("adLoadFail", adConfig2Map(config));
        // The failure reason reaches only the log; neither sink receives it.
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adLoadFail", config, null));
    }

    public static void onAdOnLoad(AdConfig config, AdInfo info) {
        LogUtil.d(config.toString() + " onLoad");
        onEventUmeng("adOnLoad", adConfig2Map(config));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adOnLoad", config, info));
    }

    public static void onAdOnShow(AdConfig config, AdInfo info) {
        LogUtil.d(config.toString() + " onShow");
        onEventUmeng("adOnShow", adConfig2Map(config));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adOnShow", config, info));
    }

    public static void onAdShow(AdConfig config, AdInfo info) {
        LogUtil.d(config.toString() + " show");
        onEventUmeng("adShow", adConfig2Map(config));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adShow", config, info));
    }

    public static void onAdDownload(AdConfig config, AdInfo info) {
        // Fields come from info.getConfig(), not the config argument, so info must be non-null.
        onEventUmeng("adDownload", adConfig2Map(info.getConfig()));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adDownload", info.getConfig(), info));
    }

    public static void onAdInstall(AdInfo info) {
        onEventUmeng("adInstall", adConfig2Map(info.getConfig()));
        AnalyticsAgent.getInstance().reportEvent("ad", adConfig2String("adInstall", info.getConfig(), info));
    }

    /**
     * tag becomes the event id and info the label of the two-string overload; nothing goes to
     * AnalyticsAgent.
     */
    public static void onError(String tag, String info) {
        onEventUmeng(tag, info);
    }

    public static void onGtStart() {
        LogUtil.d("startGt");
        onEventUmeng("startGt");
    }

    public static void onStStart() {
        LogUtil.d("startSt");
        onEventUmeng("startSt");
    }

    private static void onEventUmeng(String eventId) {
        //友盟日志
        String errorInfo = "";
        // The class and method are looked up again on every call; a missing class or a throwing
        // call logs the error text and drops the event.
        try {
            Class clz = Class.forName("com.umeng.analytics.MobclickAgent");
            Method method = clz.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class});
            method.invoke(null, mContext, eventId);
            // Returning here skips the error log on success.
            return;
        } catch (Exception ex) {
            errorInfo = ex.toString();
        } catch (Error er) {
            errorInfo = er.toString();
        }
        LogUtil.e(errorInfo);
    }

    private static void onEventUmeng(String eventId, String label) {
        //友盟日志
        String errorInfo = "";
        try {
            Class clz = Class.forName("com.umeng.analytics.MobclickAgent");
            Method method = clz.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class, String.class});
            method.invoke(null, mContext, eventId, label);
            return;
        } catch (Exception ex) {
            errorInfo = ex.toString();
        } catch (Error er) {
            errorInfo = er.toString();
        }
        LogUtil.e(errorInfo);
    }

    private static void onEventUmeng(String eventId, Map map) {
        //友盟日志
        String errorInfo = "";
        try {
            Class clz = Class.forName("com.umeng.analytics.MobclickAgent");
            Method method = clz.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class, Map.class});
            method.invoke(null, mContext, eventId, map);
            return;
        } catch (Exception ex) {
            errorInfo = ex.toString();
        } catch (Error er) {
            errorInfo = er.toString();
        }
        LogUtil.e(errorInfo);
    }
}
