/*
 * Sets up the Umeng analytics SDK once in init and keeps the context, so that onError can later
 * report a tag and error text as an event.
 */
package com.xy.kom.units;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "uc", UMConfigure.DEVICE_TYPE_PHONE, ""); //友盟
        UMConfigure.setEncryptEnabled(true);//设置日志加密
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onError(String tag, String error) {
        // Uses the context stored by init, so init must run before any call here.
        MobclickAgent.onEvent(mContext, tag, error);
    }
}
