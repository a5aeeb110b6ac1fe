/*
 * Takes ad requests by place name: every load, show and hide is posted to a main-looper Handler,
 * which finds the place's AdPlaceLoader and delegates to it. Loaders are created lazily from the
 * AdPlace map and discarded when AdConfigProvider reports a config change. Events passed to the
 * static sendAdEvent are routed by placeName, held in a queue while the game is paused, and
 * replayed in order on resume. The constructor must run first, because it sets the static
 * instance, the option map and the SDK adapter.
 */
package com.umeng.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.fennevan.sdk.ISdkListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdSdkImpl {
    /**
     * Wall-clock time of the last interstitial let through; it starts at 0, so the first request
     * always passes the interval check.
     */
    private long mLastTimeShowInterstitial;
    public Map<String, AdPlace> mAdPlaces = new LinkedHashMap<>();

    private final static int MSG_AD_EVENT = 10;

    /**
     * One loader per place name, kept until the config changes.
     */
    private Map<String, AdPlaceLoader> mAdLoaders = new LinkedHashMap<>();
    /**
     * Events received while paused, in arrival order, waiting for onGameResume.
     */
    private ArrayList<AdEvent> mEvents = new ArrayList<>();
    private boolean isPaused = false;

    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_AD_EVENT) {
                AdEvent event = (AdEvent) msg.obj;
                // While paused the event is deferred, not dropped.
                if (isPaused) {
                    mEvents.add(event);
                } else {
                    AdPlaceLoader loader = sInstance.getAdLoader(event.placeName);
                    if (loader != null) {
                        loader.handleEvent(event);
                    }
                }
                // Returning true marks the message handled; other what values return false and
                // fall through to the Handler's own handleMessage.
                return true;
            }
            return false;
        }
    });

    private static AdSdkImpl sInstance;
    private static Map<String, Object> sOptionMap;

    public static Map<String, Object> getOptionMap() {
        return sOptionMap;
    }

    public Context mContext;
    /**
     * Rewritten by each showInterstitial call from the "er" flag: 1 or a missing flag gives true,
     * any other value false.
     */
    public static boolean sOnResumeAdEnabled = true;

    public AdSdkImpl(Context context, Map<String, Object> optionMap) {
        // Static handle used by sendAdEvent and the handler; constructing another instance
        // replaces it.
        sInstance = this;
        mContext = context;
        sOptionMap = optionMap;
        LogUtil.setEnable((Boolean) sOptionMap.get("debuggable"));
        try {
            // Calls the adapter's static get() by class name; any failure only logs and leaves
            // AdPlaceLoader.sAdapter as it was.
            AdPlaceLoader.sAdapter = (AdSdkAdapter) Class.forName("com.umeng.sdk.impl.AdSdkAdapterUc").getMethod("get").invoke(null);
        } catch (Exception e) {
            LogUtil.e("no ad impl!");
        }
    }

    public static void sendAdEvent(AdEvent event) {
        // Queued on the main looper, so even a main-thread caller has the event handled after its
        // current work finishes.
        Message msg = Message.obtain(sInstance.mHandler);
        msg.what = MSG_AD_EVENT;
        msg.obj = event;
        sInstance.mHandler.sendMessage(msg);
    }

    private AdPlaceLoader getAdLoader(String placeName) {
        // A config change swaps in the new places and empties the cache, so each place gets a
        // fresh loader on next use.
        if (AdConfigProvider.isConfigChanged()) {
            mAdPlaces = AdConfigProvider.getAdPlaces();
            mAdLoaders.clear();
        }
        AdPlaceLoader ret = mAdLoaders.get(placeName);
        if (ret == null) {
            // An unknown place logs and returns null; callers turn that into "noMatchedCfg" or
            // ignore it.
            if (mAdPlaces.containsKey(placeName)) {
                ret = new AdPlaceLoader(mAdPlaces.get(placeName));
                mAdLoaders.put(placeName, ret);
            } else {
                LogUtil.e("not match ad config " + placeName);
            }
        }
        return ret;
    }

    public void init() {
        // Until this runs, mAdPlaces is the empty initial map and every lookup misses unless a
        // config change is reported.
        mAdPlaces = AdConfigProvider.loadAdPlaces(mContext);
        AnalyticsUtil.init(mContext);
    }

    public void onGameResume() {
        // Unpaused first so handler messages that arrive later are delivered straight away.
        isPaused = false;
        for (AdEvent event : mEvents) {
            AdPlaceLoader loader = sInstance.getAdLoader(event.placeName);
            if (loader != null) {
                loader.handleEvent(event);
            }
        }
        // Cleared only after all queued events have been delivered in order.
        mEvents.clear();
    }

    public void onGamePause() {
        isPaused = true;
    }

    public boolean isLoaded(String placeName) {
        // Unlike the other methods this is not posted, so the lookup, and any cache rebuild, runs
        // on the caller's thread.
        AdPlaceLoader loader = getAdLoader(placeName);
        if (loader != null) {
            return loader.isLoaded();
        }
        return false;
    }

    public void loadSplash(final Activity activity, final String placeName, final ViewGroup splashContainer, final ISdkListener listener) {
        // Posted so the lookup and load run on the main looper; a missing place reports
        // "noMatchedCfg" only if a listener was given.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.loadSplash(activity, splashContainer, listener);
                } else if (listener != null) {
                    listener.onSplashLoadFailed("noMatchedCfg");
                }
            }
        });
    }

    public void loadInterstitial(final Activity activity, final String placeName, final ISdkListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.loadInterstitial(activity, listener);
                } else if (listener != null) {
                    listener.onInterstitialLoadFailed(placeName, "noMatchedCfg");
                }
            }
        });
    }

    public void loadRewardedVideo(final Activity activity, final String placeName, final ISdkListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.loadRewardedVideo(activity, listener);
                } else if (listener != null) {
                    listener.onVideoAdFailed(placeName, "noMatchedCfg");
                }
            }
        });
    }

    public void loadBanner(final Activity activity, final String placeName, final ISdkListener listener,
                           final ViewGroup bannerContainer, final int bannerWidth, final int bannerHeight) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.loadBanner(activity, listener, bannerContainer, bannerWidth, bannerHeight);
                } else if (listener != null) {
                    listener.onBannerLoadFailed(placeName, "noMatchedCfg");
                }
            }
        });
    }

    public void showSplash(final String placeName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.showSplash();
                } else {
                    LogUtil.e("show splash fail " + placeName);
                }
            }
        });
    }

    public void showInterstitial(final String placeName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                long cur = System.currentTimeMillis();
                int minIntervalSec = 0;
                // Re-read on every call, so the interval and the on-resume flag follow the latest
                // config.
                JSONObject config = AdConfigProvider.getConfigJson().optJSONObject("ad_place");
                if (config != null) {
                    minIntervalSec = config.optInt("ii", 0);
                    sOnResumeAdEnabled = config.optInt("er", 1) == 1;
                }

                // With "ii" = 30 the limit is 30000 ms: after a show at 100000, a request at
                // 120000 is refused (20000 < 30000) and one at 130000 passes. A missing "ad_place"
                // or "ii" means no limit.
                if (cur - mLastTimeShowInterstitial >=  minIntervalSec * 1000) {
                    // Stamped before the loader lookup, so a request for an unknown place still
                    // starts a new interval.
                    mLastTimeShowInterstitial = cur;
                    AdPlaceLoader loader = getAdLoader(placeName);
                    if (loader != null) {
                        loader.showInterstitial();
                    }
                } else {
                    LogUtil.e("interstitial ad freq limit..." + placeName);
                }
            }
        });
    }

    public void showRewardedVideo(final String placeName, final ISdkListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    // An unknown place is ignored and the listener gets no callback.
                    loader.showRewardedVideo(listener);
                }
            }
        });
    }

    public void showBanner(final String placeName, final int align) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.showBanner(align);
                }
            }
        });
    }

    public void hideBanner(final String placeName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceLoader loader = getAdLoader(placeName);
                if (loader != null) {
                    loader.hideBanner();
                }
            }
        });
    }
}
