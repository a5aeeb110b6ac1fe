// Stand-in for the UC game SDK (init, login, pay, exit): no network. Init and login succeed and exit is confirmed.
// Pay is billing and answers unpaid (pay-fail event; its pay screen's message is a toast) unless a test has called
// setNextPayPaid(true) first.
// Events go, on the main looper, to the receivers' methods marked @Subscribe with the event's number.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    private static final int EVENT_INIT_SUCC = 1;
    private static final int EVENT_LOGIN_SUCC = 4;
    private static final int EVENT_PAY_SUCC = 7;
    private static final int EVENT_PAY_FAIL = 8;
    private static final int EVENT_EXIT_SUCC = 15;

    private static final UCGameSdk sSdk = new UCGameSdk();
    private static boolean sNextPayPaid = false;

    private final List<SDKEventReceiver> mReceivers = new ArrayList<>();

    public static UCGameSdk defaultSdk() {
        return sSdk;
    }

    /**
     * Test hook: with true, the next pay() is paid (pay-success event with a Bundle); with false, or once that pay
     * has been made, pay answers unpaid again.
     */
    public static void setNextPayPaid(boolean paid) {
        sNextPayPaid = paid;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        fire(EVENT_INIT_SUCC, null);
    }

    /**
     * The activity and params are ignored and neither declared exception is ever thrown, so login
     * succeeds even before initSdk or without an activity, unlike the SDK, whose declared
     * exceptions report exactly those cases.
     */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        fire(EVENT_LOGIN_SUCC, "sid");
    }

    /**
     * The params, the amount among them, are ignored: only setNextPayPaid decides whether the pay
     * succeeds.
     */
    public void pay(Activity activity, SDKParams params) {
        boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        if (paid) {
            fire(EVENT_PAY_SUCC, new Bundle());
        } else {
            Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
            fire(EVENT_PAY_FAIL, "not paid");
        }
    }

    public void exit(Activity activity, SDKParams params) {
        fire(EVENT_EXIT_SUCC, "exit");
    }

    private void fire(final int event, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(mReceivers)) {
                    deliver(receiver, event, data);
                }
            }
        });
    }

    /** Calls each method of the receiver marked for this event, private ones too. */
    private static void deliver(SDKEventReceiver receiver, int event, Object data) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            method.setAccessible(true);
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(receiver);
                } else {
                    method.invoke(receiver, data);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
