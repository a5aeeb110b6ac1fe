/*
 * Hosts a full-screen ad chosen by the type extra of the launching intent: oi loads and shows an
 * interstitial, s loads a splash into the container, and i hands the activity to a reflectively
 * set object through its snii method. The ad callbacks finish the activity on close, load failure,
 * skip or time-out, and each show bumps a per-day counter in shared preferences. setObj must be
 * called before launching with type i; that object then also gets onRes and onDes from the
 * lifecycle, and finish clears it. Analytics calls go through reflection and are logged and
 * skipped when the class is absent.
 */
package com.fennevan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennevan.sdk.Sdk;
import com.fennevan.sdk.SdkListener;
import com.umeng.sdk.R;
import com.umeng.sdk.impl.CommonUtil;
import com.umeng.sdk.impl.LogUtil;
import com.umeng.sdk.impl.SpUtil;

import java.lang.reflect.Method;

public class SplashActivity extends Activity {

    /**
     * Assigned only in loadSplashAd, which is the only path whose callbacks call finishSplash.
     */
    private FrameLayout container;

    /**
     * Clears the ad views out of the container before finishing.
     */
    private void removeViewsAndFinish() {
        container.removeAllViews();
        finish();
    }

    public static void finishSplash(SplashActivity activity) {
        activity.removeViewsAndFinish();
    }

    private void loadInterstitialAd() {
        Sdk.get().loadInterstitial(this, "oi", new SdkListener() {
            @Override
            public void onInterstitialClicked(String tag) {

            }

            @Override
            public void onInterstitialClosed(String tag) {
                LogUtil.d();
                SplashActivity.this.finish();
            }

            @Override
            public void onInterstitialLoadFailed(String tag, String error) {
                LogUtil.d("ad load fail");
                SplashActivity.this.finish();
            }

            @Override
            public void onInterstitialLoaded(String tag) {
                LogUtil.d();
                Sdk.get().showInterstitial("oi");
            }

            @Override
            public void onInterstitialShow(String tag) {
                LogUtil.d();
                long currentTimeMillis = System.currentTimeMillis();
                // These casts require the values to be stored as Long and Integer, and the
                // defaults 0L and 0 match those types.
                long lastShowTime = (long) SpUtil.get("sp_gt_last_show_time", 0L);
                int count = (int) SpUtil.get("sp_gt_day_max_count", 0);
                // Per-day show count: if the last show was earlier today and the stored count is
                // 2, it becomes 3; if the last show was on another day, it restarts at 1.
                if (CommonUtil.isSameDay(lastShowTime, currentTimeMillis)) {
                    SpUtil.put("sp_gt_day_max_count", count + 1);
                } else {
                    SpUtil.put("sp_gt_day_max_count", 1);
                }
                // Saved after either branch, so the next show is compared against this one.
                SpUtil.put("sp_gt_last_show_time", currentTimeMillis);
            }
        });
    }

    private void loadSplashAd() {
        // Must run after setContentView, which onCreate does before it checks the ad type.
        container = findViewById(R.id.container);
        ((LinearLayout) container.getParent()).setBackgroundColor(Color.WHITE);
        Sdk.get().loadSplash(this, "os", container, new SdkListener() {
            @Override
            public void onSplashClicked() {
            }

            @Override
            public void onSplashLoadFailed(String code) {
                LogUtil.e("load fail " + code);
                finishSplash(SplashActivity.this);
            }

            @Override
            public void onSplashLoaded() {
                LogUtil.e("onSplashLoaded ");
                // Showing waits for the loaded callback, so the splash appears only once it has
                // loaded.
                Sdk.get().showSplash("os");
            }

            @Override
            public void onSplashShow() {
                // Same per-day counting as the interstitial, kept under its own sp_st keys.
                long currentTimeMillis = System.currentTimeMillis();
                long lastShowTime = (long) SpUtil.get("sp_st_last_show_time", 0L);
                int count = (int) SpUtil.get("sp_st_day_max_count", 0);
                if (CommonUtil.isSameDay(lastShowTime, currentTimeMillis)) {
                    SpUtil.put("sp_st_day_max_count", count + 1);
                } else {
                    SpUtil.put("sp_st_day_max_count", 1);
                }
                SpUtil.put("sp_st_last_show_time", currentTimeMillis);
            }

            @Override
            public void onSplashSkip() {
                finishSplash(SplashActivity.this);
            }

            @Override
            public void onSplashTimeOver() {
                finishSplash(SplashActivity.this);
            }
        });
    }

    /**
     * Static so that an object set before the activity starts can be seen by the new instance;
     * setObj(null) in finish drops it.
     */
    private static Object sdkImpl;

    public static void setObj(Object obj) {
        sdkImpl = obj;
    }

    @Override
    public void finish() {
        super.finish();
        // Calling this right after super.finish suppresses the exit animation.
        overridePendingTransition(0, 0);
        setObj(null);
    }

    /**
     * Left empty so the back key cannot leave; only the ad callbacks or a failed setup finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        LogUtil.d();

        // Reflection lets the app run without the analytics library: a missing class or static
        // init(Context) is logged and startup goes on. invoke gets the Class as its target, which
        // a static method ignores.
        try {
            Class<?> agentClass = Class.forName("com.umeng.analytics.game.UMGameAgent");
            Method init = agentClass.getMethod("init", Context.class);
            init.invoke(agentClass, this);
        } catch (Exception e) {
            LogUtil.e("no impl UMGameAgent");
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String type = intent.getStringExtra("type");
        // Any other type, or a missing extra, starts no ad, and nothing here finishes the
        // activity.
        if ("oi".equals(type)) {
            loadInterstitialAd();
        } else if ("s".equals(type)) {
            loadSplashAd();
        } else if ("i".equals(type)) {
            try {
                // A null sdkImpl or a missing snii method ends in the catch, which logs and finishes.
                Method snii = sdkImpl.getClass().getMethod("snii", Activity.class);
                snii.invoke(sdkImpl, this);
            } catch (Exception e) {
                LogUtil.e("no impl sa!");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After finish has run, sdkImpl is null unless setObj was called again, so this forwarding
        // happens only when the activity is destroyed without finish.
        if (sdkImpl != null) {
            try {
                Method onDes = sdkImpl.getClass().getMethod("onDes");
                onDes.invoke(sdkImpl);
            } catch (Exception e) {
                LogUtil.e("no impl sa onDestroy!");
            }
        }
    }

    @Override
    public void onPause() {
        // Analytics pause runs before super.onPause, while onResume calls analytics after
        // super.onResume.
        try {
            Class<?> agentClass = Class.forName("com.umeng.analytics.game.UMGameAgent");
            Method onPause = agentClass.getMethod("onPause", Context.class);
            onPause.invoke(agentClass, this);
        } catch (Exception e) {
            LogUtil.e("no impl UMGameAgent");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Class<?> agentClass = Class.forName("com.umeng.analytics.game.UMGameAgent");
            Method onResume = agentClass.getMethod("onResume", Context.class);
            onResume.invoke(agentClass, this);
        } catch (Exception e) {
            LogUtil.e("no impl UMGameAgent");
        }
        // Forwards resume to the object set through setObj, and a missing onRes method is only
        // logged.
        if (sdkImpl != null) {
            try {
                Method onResume = sdkImpl.getClass().getMethod("onRes");
                onResume.invoke(sdkImpl);
            } catch (Exception e) {
                LogUtil.e("no impl sa onResume!");
            }
        }
    }
}
