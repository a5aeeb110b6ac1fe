/*
 * Application start-up that returns early outside the main process. In the main process it sets up
 * analytics, the inherited init with the app config, the Volley helper and the recharge SDK, after
 * attachBaseContext has already initialised the core SDK.
 */
package com.xy.kom;

import android.content.Context;

import com.df.deamon.sdk.Sdk;
import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.Recharge;
import com.umeng.sdk.impl.AdApp;
import com.xy.kom.units.AnalyticsUtil;
import com.xy.kom.volley.VolleyUtil;

import java.util.Map;

public class GameApplication extends AdApp {

    /**
     * Text from a recharge order check that found a lost order; it stays empty until such a check
     * reports one, and StartActivity also writes it.
     */
    public static String sLostOrderDesc = "";

    @Override
    public void onCreate() {
        super.onCreate();
        if (!Sdk.isMainProcess(this)) {
            return;
        }
        AnalyticsUtil.init(this);
        init(AppConfig.getConfig());
        VolleyUtil.init(this);
        initRecharge();
    }

    private void initRecharge() {
        Map<String, Object> config = AppConfig.getConfig();
        config.put("lostOrderListener", new OnCheckOrderListener() {
            @Override
            public void onCheckOrderResult(boolean hasLostOrder, String extra) {
                LogUtil.d("hasLostOrder " + hasLostOrder);
                if (hasLostOrder) {
                    sLostOrderDesc = extra;
                }
            }
        });
        Recharge.get().init(this, config);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Sdk.init(this, "YOUR_SDK_APP_KEY", "");
    }
}
