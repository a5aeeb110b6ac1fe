/*
 * Contract for a payment backend: setup with the application and a config map, forwarding of the
 * host activity's lifecycle, intents and activity results, a recharge call for an amount, order
 * checks and lost-order recovery, an exit prompt and a generic onEvent hook. Recharge.get supplies
 * the one instance callers use.
 */
package com.df.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Map;

public interface IRecharge {

    void checkOrder(OnCheckOrderListener onCheckOrderListener);

    void consumeLostOrder();

    void exitConfirm(Activity activity, OnExitListener onExitListener);

    void handleIntent(Intent intent);

    void init(Application application, Map<String, Object> config);

    boolean isSupport();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Map<String, Object> config);

    void onDestroy(Activity activity);

    Object onEvent(String key, Object value);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    /**
     * The outcome comes back through the listener rather than a return value.
     */
    void recharge(Activity activity, int amount, String tips, OnRechargeListener onRechargeListener);

}
