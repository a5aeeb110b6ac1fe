/*
 * Default IRecharge used when no other implementation can be obtained, and holder of the shared
 * instance and config. get first asks RechargeManager.get by reflection and caches the result. On
 * failure it falls back to this class, which rejects payments and reports failed order checks.
 * init stores the application and config in static fields and sets up logging and SPUtil, so it
 * must run before code that relies on them.
 */
package com.df.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import java.util.Map;

public class Recharge implements IRecharge {

    /**
     * Set by init and null until then.
     */
    public static Application mContext;
    public static Map<String, Object> sConfig;
    private static IRecharge sRecharge;
    /**
     * Time of the last back press that only showed the prompt. It starts at 0, so the first call
     * always shows the prompt.
     */
    private static long mLastTime = 0;

    /**
     * Creates the shared instance lazily on the first call and returns the same one afterwards.
     * The manager class is found by name, so its absence or any exception from get lands in the
     * catch, and a null result also leads to the default.
     */
    public static IRecharge get() {
        if (sRecharge == null) {
            try {
                sRecharge = (IRecharge) Class.forName("com.df.recharge.RechargeManager").getMethod("get")
                        .invoke(null);
            } catch (Exception e) {
                LogUtil.e("no recharge impl!");
            }

            if (sRecharge == null) {
                LogUtil.e("use default recharge impl");
                sRecharge = new Recharge();
            }
        }
        return sRecharge;
    }

    @Override
    public void checkOrder(OnCheckOrderListener onCheckOrderListener) {
        if (onCheckOrderListener != null) {
            onCheckOrderListener.onCheckOrderResult(false, "");
        }
    }

    @Override
    public void consumeLostOrder() {

    }

    @Override
    public void exitConfirm(Activity activity, OnExitListener onExitListener) {
        long time = System.currentTimeMillis();
        if (time - mLastTime < 3000) {
            onExitListener.onExitGame();
        } else {
            Toast.makeText(activity, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mLastTime = time;
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void init(Application application, Map<String, Object> config) {
        sConfig = config;
        mContext = application;
        LogUtil.setEnable((Boolean) sConfig.get("debuggable"));
        SPUtil.init(application, (String) sConfig.get("packageName"));
    }

    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {

    }

    @Override
    public void onCreate(Activity activity, Map<String, Object> config) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public Object onEvent(String key, Object value) {
        return null;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void recharge(Activity activity, int amount, String tips,
                         OnRechargeListener onRechargeListener) {
        Toast.makeText(activity, "对不起，该版本暂不支持", Toast.LENGTH_SHORT).show();
        if (onRechargeListener != null) {
            onRechargeListener.onFail("-1", "notSupport");
        }
    }

}
