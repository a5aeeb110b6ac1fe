/*
 * Implements recharge through an in-app payment activity and verifies interrupted orders against a
 * backend. payWx stores the caller's listener in a static field and starts RechargeActivity with
 * request code 999. onActivityResult then clears the stored order id and reports success or
 * failure to that listener. recharge records the order description and a pay type in preferences,
 * so checkWxOrder can later post the stored order id to the verification endpoint and report the
 * outcome. Boolean switches read the remote pc config object to decide which payment paths are on,
 * with local sConfig as a fallback for some of them.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennevan.sdk.Sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: RechargeWx
 * @Description: 微信充值
 */
public class RechargeWx extends Recharge {
    // 订单信息
    public static final String SP_KEY_ORDER_ID = SPUtil.SP_KEY_ORDER_ID;
    public static final String SP_KEY_ORDER_LOST = SPUtil.SP_KEY_ORDER_LOST;
    public static final String SP_KEY_ORDER_DESC = SPUtil.SP_KEY_ORDER_DESC;
    /**
     * Holds w from the wx path or f from the flavor path in subclasses; checkWxOrder also accepts
     * a.
     */
    public static final String SP_KEY_PAY_TYPE = "pay_sp_pay_type";

    /**
     * Static and shared with subclasses: each recharge call replaces it, so only the latest caller
     * hears results.
     */
    public static OnRechargeListener mListener = null;

    /**
     * Posts the order id with the device identifiers and flavor as form parameters. The listener
     * is called exactly once, asynchronously, on the main thread where Volley delivers responses.
     */
    public static void verifyOrder(final Context context, final String orderId
            , final OnVerifyOrderListener listener) {
        com.umeng.sdk.impl.LogUtil.d();
        final Map<String, String> params = new HashMap<>();
        params.put("oid", orderId);
        params.put("aid", DeviceUtil.getAndroidID(context));
        params.put("imei", DeviceUtil.getIMEI(context));
        params.put("flavor", (String) Recharge.sConfig.get("flavor"));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST
                , "https://api.paysdk.example/v1/verifyOrder"
                , new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing or non-numeric retCode reads as 0, so only an explicit 1 counts as
                    // verified.
                    int retCode = json.optInt("retCode", 0);
                    if (retCode == 1) {
                        listener.onVerifyOrderResult(true, "", "");
                    } else {
                        // errCode is retCode read back as text, so 2 becomes "2"; it is empty when
                        // the field is absent.
                        String errCode = json.optString("retCode", "");
                        String errMsg = json.optString("errMsg", "");
                        listener.onVerifyOrderResult(false, errCode, errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparseable body is reported with the same netErr code as a transport
                    // failure.
                    listener.onVerifyOrderResult(false, "netErr", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //异常处理逻辑
                com.umeng.sdk.impl.LogUtil.e("err " + volleyError.getMessage());
                listener.onVerifyOrderResult(false, "netErr", volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Returns true when it handles the check, meaning the stored pay type is w or a. In that case
     * it always calls the listener, either after verification or at once when no order id is
     * stored. For any other pay type it returns false without calling the listener, leaving the
     * caller to answer.
     */
    public boolean checkWxOrder(final OnCheckOrderListener listener) {
        if ("w".equals(SPUtil.get(SP_KEY_PAY_TYPE, ""))) {
            if (SPUtil.contains(SP_KEY_ORDER_ID)) {
                verifyOrder(Recharge.mContext, (String) SPUtil.get(SP_KEY_ORDER_ID, ""), new OnVerifyOrderListener() {
                    @Override
                    public void onVerifyOrderResult(boolean isVerifyOk, String errCode, String errMsg) {
                        if (isVerifyOk) {
                            // On success the listener receives the description saved by recharge.
                            listener.onCheckOrderResult(true, (String) SPUtil.get(SP_KEY_ORDER_DESC, ""));
                        } else {
                            // 订单校验失败
                            listener.onCheckOrderResult(false, "");
                        }
                    }
                });
            } else {
                // 订单校验失败
                listener.onCheckOrderResult(false, "");
            }
            return true;
        } else if ("a".equals(SPUtil.get(SP_KEY_PAY_TYPE, ""))) {
            if (SPUtil.contains(SP_KEY_ORDER_ID)) {
                verifyOrder(Recharge.mContext, (String) SPUtil.get(SP_KEY_ORDER_ID, ""), new OnVerifyOrderListener() {
                    @Override
                    public void onVerifyOrderResult(boolean isVerifyOk, String errCode, String errMsg) {
                        if (isVerifyOk) {
                            listener.onCheckOrderResult(true, (String) SPUtil.get(SP_KEY_ORDER_DESC, ""));
                        } else {
                            // 订单校验失败
                            listener.onCheckOrderResult(false, "");
                        }
                    }
                });
            } else {
                // 订单校验失败
                listener.onCheckOrderResult(false, "");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void checkOrder(OnCheckOrderListener listener) {
        // A false result means nothing was handled, so a failure is reported here to make sure the
        // listener is called once.
        if (checkWxOrder(listener)) {
        } else {
            listener.onCheckOrderResult(false, "");
        }
    }

    @Override
    public void consumeLostOrder() {
        // Only the order id is removed; the description and pay type remain, but without an id
        // checkWxOrder reports failure.
        SPUtil.remove(SP_KEY_ORDER_ID);
    }

    /**
     * When the remote pc object exists, it alone decides: the result is true if either ef or ew
     * equals 1. Without it, the result is true only when lcClassName in sConfig is kom. That
     * fallback requires lcClassName to be present.
     */
    @Override
    public boolean isSupport() {
        boolean enabled = false;
        JSONObject config = Sdk.get().getConfig();
        if (config != null) {
            JSONObject payConfig = config.optJSONObject("pc");
            if (payConfig != null) {
                enabled = payConfig.optInt("ef", 0) == 1 || payConfig.optInt("ew", 0) == 1;
                com.umeng.sdk.impl.LogUtil.d("recharge enabled: " + enabled);
                return enabled;
            }
        }
        if (Recharge.sConfig.get("lcClassName").equals("kom")) {
            return true;
        } else {
            com.umeng.sdk.impl.LogUtil.d("recharge not enabled");
            return enabled;
        }
    }

    /**
     * Defaults to true when config, pc or fl is absent, so login is required unless the remote
     * config sets fl to a value other than 1.
     */
    public boolean forceLogin() {
        boolean enabled = true;
        JSONObject config = Sdk.get().getConfig();
        if (config != null) {
            JSONObject payConfig = config.optJSONObject("pc");
            if (payConfig != null) {
                enabled = payConfig.optInt("fl", 1) == 1;
            }
        }
        return enabled;
    }

    /**
     * Follows the same rule as isSupport but checks only ef, including the kom fallback when pc is
     * missing.
     */
    public boolean isFlavorEnabled() {
        boolean enabled = false;
        JSONObject config = Sdk.get().getConfig();
        if (config != null) {
            JSONObject payConfig = config.optJSONObject("pc");
            if (payConfig != null) {
                enabled = payConfig.optInt("ef", 0) == 1;
                return enabled;
            }
        }
        if (Recharge.sConfig.get("lcClassName").equals("kom")) {
            return true;
        } else {
            return enabled;
        }
    }

    /**
     * Unlike isFlavorEnabled, this has no local fallback: without remote config the switch is off.
     */
    public boolean isWxEnabled() {
        boolean enabled = false;
        JSONObject config = Sdk.get().getConfig();
        if (config != null) {
            JSONObject payConfig = config.optJSONObject("pc");
            if (payConfig != null) {
                enabled = payConfig.optInt("ew", 0) == 1;
            }
        }
        return enabled;
    }

    /**
     * Read by payWx to tell the payment screen whether to offer this option; it is off without
     * remote config.
     */
    public boolean isAlipayEnabled() {
        boolean enabled = false;
        JSONObject config = Sdk.get().getConfig();
        if (config != null) {
            JSONObject payConfig = config.optJSONObject("pc");
            if (payConfig != null) {
                enabled = payConfig.optInt("ea", 0) == 1;
            }
        }
        return enabled;
    }

    /**
     * Saves the description and pay type w after starting the screen; checkWxOrder uses both on a
     * later check.
     */
    @Override
    public void recharge(Activity activity, int amount, String desc, final OnRechargeListener listener) {
        if (isWxEnabled()) {
            payWx(activity, amount, desc, listener);
            SPUtil.put(SP_KEY_ORDER_DESC, desc);
            SPUtil.put(SP_KEY_PAY_TYPE, "w");
        } else {
            Toast.makeText(activity, "对不起，该版本暂不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the amount unchanged as text in the caller's units, plus a local timestamp in
     * yyyyMMddHHmmss form. The result reaches onActivityResult only if the host activity forwards
     * it there.
     */
    public void payWx(Activity activity, int amount, String desc, final OnRechargeListener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.setAction("recharge");
        intent.putExtra("orderAmount", amount + "");
        intent.putExtra("orderDesc", desc);
        intent.putExtra("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        intent.putExtra("flavor", (String) Recharge.sConfig.get("flavor"));
        intent.putExtra("appName", (String) Recharge.sConfig.get("appName"));
        intent.putExtra("app", (String) Recharge.sConfig.get("lcClassName"));
        intent.putExtra("enableAlipay", isAlipayEnabled());
        intent.putExtra("enableWx", isWxEnabled());
        activity.startActivityForResult(intent, 999);
    }

    /**
     * Builds the same intent as payWx; both share request code 999 and the static listener.
     */
    public void payFull(Activity activity, int amount, String desc, final OnRechargeListener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.setAction("recharge");
        intent.putExtra("orderAmount", amount + "");
        intent.putExtra("orderDesc", desc);
        intent.putExtra("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        intent.putExtra("flavor", (String) Recharge.sConfig.get("flavor"));
        intent.putExtra("appName", (String) Recharge.sConfig.get("appName"));
        intent.putExtra("app", (String) Recharge.sConfig.get("lcClassName"));
        intent.putExtra("enableAlipay", isAlipayEnabled());
        intent.putExtra("enableWx", isWxEnabled());
        activity.startActivityForResult(intent, 999);
    }

    /**
     * Handles only request code 999. The stored order id is cleared before the listener is
     * consulted, so a failed or cancelled payment is not checked again later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //processing payment result
        if (requestCode == 999) {
            SPUtil.remove(SP_KEY_ORDER_ID);
            if (mListener != null) {
                if (data != null) {
                    // A missing isSuccess extra counts as failure.
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        mListener.onSuccess();
                    } else {
                        String errCode = data.getStringExtra("errCode");
                        String errMsg = data.getStringExtra("errMsg");
                        mListener.onFail(errCode, errMsg);
                    }
                } else {
                    // A result with no data, such as a screen closed without setting one, maps to
                    // code -99.
                    mListener.onFail("-99", "unknown");
                }
            }
        }
    }
}
