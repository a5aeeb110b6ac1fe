/*
 * Routes recharge requests either to the in-app payment screen inherited from RechargeWx or to
 * UCGameSdk, depending on remote switches, and passes that SDK's login, payment and exit events
 * back to the game. onCreate registers a single event receiver and starts SDK init. The
 * init-success event then triggers tryLogin, and the login result sets mHasLogin, which onEvent
 * reports. payUc stores the listener and activity in shared static fields that the receiver reads
 * later, when the SDK posts pay success or failure. exitConfirm stores an exit listener the same
 * way before starting the SDK's exit flow.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * @ClassName: RechargeUc
 * @Description: uc充值
 */
public class RechargeUc extends RechargeWx {
    /**
     * Static, so one registration outlives individual activities; onDestroy clears it so that the
     * next initUcSdk registers a fresh receiver.
     */
    private static SDKEventReceiverImpl mReceiver = null;
    /**
     * Set by exitConfirm and read by the exit event; until exitConfirm runs it is null and the
     * exit event does nothing.
     */
    private static OnExitListener mExitListener = null;
    /**
     * Changed only by the login success and failure events; onEvent reports it as the login state
     * while forceLogin is on.
     */
    private boolean mHasLogin = false;
    /**
     * Weak, so pending SDK callbacks do not keep a finished activity alive; replaced on every init
     * and payment, so it always refers to the most recent caller.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * The event value in each Subscribe annotation decides which SDK event reaches a method, so
     * the private method names carry no meaning for dispatch.
     */
    public class SDKEventReceiverImpl extends SDKEventReceiver {

        private SDKEventReceiverImpl() {
        }

        // 登录成功事件
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogUtil.d("uc pay onLoginSucc");
            mHasLogin = true;
        }

        // 登录失败事件
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            LogUtil.d("uc pay onLoginFailed " + desc);
            mHasLogin = false;
        }

        // 初始化成功事件
        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtil.d("uc pay onInitSucc");
            // tryLogin skips the SDK call when forceLogin is off or a login has already succeeded.
            tryLogin();
        }

        // 退出事件，在此处理退出游戏。
        @Subscribe(event = 15)
        private void onExit(String msg) {
            // 通知游戏退出
            if (mExitListener != null) {
                mExitListener.onExitGame();
            }
        }

        // 退出取消事件
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }

        // 支付成功事件，此处进行发货
        @Subscribe(event = 7)
        private void onPaySucc(Bundle orderInfo) {
            LogUtil.d("uc pay success ...");
            // Marks the SDK's bundle with a result code; the game listener itself receives no
            // arguments.
            orderInfo.putString("result", "00");
            // If the activity is already gone, the listener is called directly on whatever thread
            // delivered the event.
            final Activity activity = mActivity != null ? mActivity.get() : null;
            if (mListener != null) {
                if (activity != null) {
                    // Switching to the UI thread lets game code that reacts to success touch
                    // views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess();
                        }
                    });
                } else {
                    mListener.onSuccess();
                }
            }
        }

        // 支付失败事件
        @Subscribe(event = 8)
        private void onPayFail(String errorMsg) {
            // errorMsg为错误信息
            if (mListener != null) {
                // The error code is left empty; only the SDK's message is passed on.
                mListener.onFail("", errorMsg);
            }
        }
    }

    /**
     * Opens SDK login only when the remote switch requires login and no success has been seen yet.
     * A missing activity or an uninitialised SDK is printed and the attempt ends without a retry.
     * Relies on mActivity having been set by initUcSdk.
     */
    private void tryLogin() {
        LogUtil.d("uc pay tryLogin " + forceLogin() + ", " + mHasLogin);
        if (forceLogin() && !mHasLogin) {
            // 登录的打开是在收到初始化成功事件后
            try {
                UCGameSdk.defaultSdk().login(mActivity.get(), null);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads payIdUc as an int and isPortrait as a boolean from sConfig; both must be present with
     * those types or the casts fail. The receiver is registered only once, while initSdk runs on
     * every call.
     */
    private void initUcSdk(Activity activity) {
        LogUtil.d("uc pay init start...");
        mActivity = new WeakReference<Activity>(activity);
        // 创建自定义的 SDKEventReceiver对象，在其中定义要监听的事件
        if (mReceiver == null) {
            // 注册观察者监听SDK事件
            mReceiver = new SDKEventReceiverImpl();
            // 注册要监听的事件
            UCGameSdk.defaultSdk().registerSDKEventReceiver(mReceiver);
        }

        // 创建参数实例
        ParamInfo gameParamInfo = new ParamInfo();
        // 设置游戏ID
        gameParamInfo.setGameId((int) sConfig.get("payIdUc"));

        // 设置横竖屏
        // UCOrientation.LANDSCAPE 横屏
        // UCOrientation.PORTRAIT 竖屏
        if ((boolean) sConfig.get("isPortrait")) {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        } else {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        }

        // 调用时，游戏参数设置在SDKParams中
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        try {
            // 初始化
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an order and starts the SDK's payment UI. The outcome arrives later through the
     * receiver's pay events, which use the listener stored here.
     */
    private void payUc(final Activity activity, final int amount, final String desc,
                       final OnRechargeListener listener) {
        mListener = listener;
        mActivity = new WeakReference<Activity>(activity);
        NumberFormat nf = NumberFormat.getInstance();
        // The amount is in hundredths. For example, 1250 becomes 12.5. Because the default format
        // groups digits, 123456 becomes 1,234.56 in an English locale.
        String amountStr = nf.format(amount / 100f);

        SDKParams orderParams = new SDKParams();
        orderParams.put("app_name", (String) sConfig.get("appName"));    // 应用名
        orderParams.put("product_name", desc);    // 商品名
        orderParams.put("order_amount", amountStr); // 价格（浮点数）
        orderParams.put("notify_url"
                , "https://api.paysdk.example/v1/ucNotify"
        );
        // 附加参数，以JSON格式传给应用后台
        Map<String, Object> extras = new HashMap<>();
        extras.put("appName", (String) sConfig.get("appName"));
        extras.put("desc", desc);
        extras.put("flavor", (String) sConfig.get("flavor"));
        extras.put("vc", sConfig.get("versionCode"));
        // The device identifiers go into attach_info, so the backend receives them with the order.
        String imei = DeviceUtil.getIMEI(activity);
        String aid = DeviceUtil.getAndroidID(activity);
        extras.put("imei", imei);
        extras.put("aid", aid);

        // Install time is looked up for the configured packageName; if that package is not found,
        // installTime is left out of attach_info.
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo((String) sConfig.get("packageName"), PackageManager.GET_ACTIVITIES);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String installTime = sdf.format(new java.util.Date(pinfo.firstInstallTime));
            extras.put("installTime", installTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject jsonObj = new JSONObject(extras);
        String jsonStr = jsonObj.toString();
        orderParams.put("attach_info", jsonStr);
        // The order id is the current milliseconds followed by an unpadded random number from 0 to
        // 999; for example, 123456789 and 42 give 12345678942.
        orderParams.put("cp_order_id", System.currentTimeMillis() + "" + new Random().nextInt(1000));

        try {
            // Any exception is only logged; the listener gets no callback in that case.
            UCGameSdk.defaultSdk().pay(activity, orderParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("charge failed - Exception: " + e.toString());
        }
    }

    /**
     * The wx path wins when both switches are on. The pay type saved here, w or f, is what
     * checkWxOrder later reads, and only w leads to server verification.
     */
    @Override
    public void recharge(Activity activity, int amount, String desc, OnRechargeListener listener) {
        if (isWxEnabled()) {
            payWx(activity, amount, desc, listener);
            SPUtil.put(SPUtil.SP_KEY_ORDER_DESC, desc);
            SPUtil.put(SP_KEY_PAY_TYPE, "w");
        } else if (isFlavorEnabled()) {
            payUc(activity, amount, desc, listener);
            SPUtil.put(SPUtil.SP_KEY_ORDER_DESC, desc);
            SPUtil.put(SP_KEY_PAY_TYPE, "f");
        } else {
            Toast.makeText(activity, "支付暂不支持，请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(final Activity activity, Map<String, Object> params) {
        initUcSdk(activity);
    }

    /**
     * The SDK's exit flow answers with either the exit event or the exit-cancel event; only the
     * exit event calls the listener stored here.
     */
    @Override
    public void exitConfirm(Activity activity, OnExitListener listener) {
        mExitListener = listener;
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hasLogin reports true whenever login is not required, and login retries tryLogin. Any other
     * name, and login too, returns null.
     */
    @Override
    public Object onEvent(String name, Object params) {
        if ("hasLogin".equals(name)) {
            if (forceLogin()) {
                return mHasLogin;
            } else {
                return true;
            }
        } else if ("login".equals(name)) {
            tryLogin();
        }
        return null;
    }

    /**
     * Unregistering is gated on the same flavor switch as the UC payment path. Clearing mReceiver
     * lets a later initUcSdk register again.
     */
    @Override
    public void onDestroy(Activity activity) {
        // 注销SDK事件监听器。请在所有涉及到SDK的页面销毁后调用该方法
        if (isFlavorEnabled() && mReceiver != null) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Only a stored pay type of w or a is verified. After a UC payment, checkWxOrder returns false
     * and the listener gets an immediate failure.
     */
    @Override
    public void checkOrder(OnCheckOrderListener listener) {
        if (checkWxOrder(listener)) {
        } else {
            listener.onCheckOrderResult(false, "");
        }
    }

    /**
     * Delegates to RechargeWx, which drops the stored order id.
     */
    @Override
    public void consumeLostOrder() {
        super.consumeLostOrder();
    }
}
