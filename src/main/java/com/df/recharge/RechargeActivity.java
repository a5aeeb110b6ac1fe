/*
 * Runs one payment: it picks Alipay or WeChat, asks the payment server to create an order, hands
 * off to the chosen payment app and returns the outcome to the caller as an activity result. init
 * either shows the channel chooser or calls createOrder at once, and the server response then
 * decides which payment path runs. Alipay is called by reflection on a worker thread, and its
 * result finishes the activity directly. WeChat payment leaves the activity open; when it resumes
 * after a pause, the stored order id is verified through RechargeWx and that result is returned.
 * Every outcome goes through finishRecharge.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.df.recharge.impl.PayReq;
import com.df.recharge.impl.PayWx;

import df.pay.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends Activity {

    /**
     * Set only after a WeChat pay request was sent. Together with mHasPaused it lets onResume tell
     * a return from the WeChat app apart from other resumes.
     */
    public boolean mHasStartWx = false;
    /**
     * Set by any onPause and reset only in onCreate.
     */
    public boolean mHasPaused = false;

    /**
     * Reads the enableAlipay and enableWx extras. Only when both are true does it show the chooser
     * P0 and wait for the pay button. Otherwise it shows the progress bar W0 and creates the order
     * at once, with enableAlipay picking the channel, so enableAlipay=false and enableWx=false
     * still takes the WeChat channel.
     */
    private void init() {
        final ViewGroup vg1 = (ViewGroup) findViewById(R.id.P0);
        final ProgressBar vg2 = (ProgressBar) findViewById(R.id.W0);
        final boolean enableAlipay = getIntent().getBooleanExtra("enableAlipay", false);
        final boolean enableWx = getIntent().getBooleanExtra("enableWx", false);
        if (enableAlipay && enableWx) {
            vg1.setVisibility(View.VISIBLE);
            vg2.setVisibility(View.GONE);

            // 初始化选择按钮
            final View rbAlipay = findViewById(R.id.g0);
            final View rbWeixin = findViewById(R.id.i0);
            ((RadioButton) rbWeixin).setOnCheckedChangeListener(
                    (new CompoundButton.OnCheckedChangeListener() {
                        // Unchecks Alipay when WeChat is checked, and the Alipay listener below
                        // does the reverse, so exactly one stays selected. WeChat, checked right
                        // after both listeners are set, is the default.
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                ((RadioButton) rbAlipay).setChecked(false);
                            }

                        }
                    })
            );
            ((RadioButton) rbAlipay).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ((RadioButton) rbWeixin).setChecked(false);
                    }
                }
            });
            ((RadioButton) rbWeixin).setChecked(true);
            // Tapping row O0 selects Alipay and row Q0 selects WeChat, and the listeners above
            // keep the selection single.
            findViewById(R.id.O0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioButton) rbAlipay).setChecked(true);
                }
            });
            findViewById(R.id.Q0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioButton) rbWeixin).setChecked(true);
                }
            });

            // The pay button swaps the chooser for the progress bar and creates the order,
            // choosing Alipay exactly when its radio is checked.
            final Button btnPay = (Button) findViewById(R.id.h0);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vg1.setVisibility(View.GONE);
                    vg2.setVisibility(View.VISIBLE);

                    Intent intent = getIntent();
                    if (intent != null) {
                        createOrder(RechargeActivity.this, intent, ((RadioButton) rbAlipay).isChecked());
                    }
                }
            });
        } else {
            vg1.setVisibility(View.GONE);
            vg2.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            if (intent != null) {
                createOrder(RechargeActivity.this, intent, enableAlipay);
            }
        }
    }

    /**
     * Records the chosen type in SPUtil, then posts the order form to the server. Nothing is
     * returned; every outcome ends in finishRecharge, called from the Volley callbacks or the
     * Alipay thread. isAlpay only sets pay_sp_pay_type and payChannel, while the response's
     * isAlipay decides which payment path runs.
     */
    public void createOrder(final Context context, Intent intent, boolean isAlpay) {
        // Stored before the request, so the type is recorded even if the request fails: "a" for
        // Alipay, "w" for WeChat.
        SPUtil.put("pay_sp_pay_type", (isAlpay ? "a" : "w"));

        final String orderDesc = intent.getStringExtra("orderDesc");
        String url = "https://api.payment-service.example/v1/createOrder";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("orderAmount", intent.getStringExtra("orderAmount"));
        params.put("orderDesc", orderDesc);
        params.put("orderTime", intent.getStringExtra("orderTime"));
        params.put("flavor", intent.getStringExtra("flavor"));
        params.put("app", intent.getStringExtra("app"));
        params.put("appName", intent.getStringExtra("appName"));
        params.put("payChannel", isAlpay ? "alipay" : "wx");
        // Both identifiers are sent even when empty, since DeviceUtil returns "" when it cannot
        // read them.
        params.put("aid", DeviceUtil.getAndroidID(context));
        params.put("imei", DeviceUtil.getIMEI(context));
        // A new Volley queue is created for each order.
        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    // retCode 1 means the order was created. Any other value, including a missing
                    // one read as 0, shows errMsg and fails with the retCode as text, e.g. "0". A
                    // body that fails to parse ends as "jsonErr".
                    public void onResponse(String response) {
                        try {
                            final JSONObject json = new JSONObject(response);
                            if (json.optInt("retCode", 0) == 1) {
                                if (json.optBoolean("isAlipay", false)) {
                                    // payV2 runs on a new thread and its result map is read when
                                    // it returns; finishRecharge then re-posts to the main looper.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The Alipay SDK is reached by reflection, so if it
                                                // is absent the ClassNotFoundException, or a linkage
                                                // Error, is caught and reported as "payErr".
                                                Class<?> clazz = Class.forName("com.alipay.sdk.app.PayTask");
                                                Object instance = clazz.getConstructor(Activity.class).newInstance(RechargeActivity.this);
                                                // The order id and description are saved before
                                                // payV2 runs, so they are stored whatever the
                                                // payment result.
                                                SPUtil.put("pay_sp_order_id", json.optString("orderId"));
                                                SPUtil.put("pay_sp_order_desc", orderDesc);

                                                Method method = clazz.getMethod("payV2", String.class, boolean.class);
                                                Map<String, String> result = (Map<String, String>) method.invoke(instance,
                                                        json.optString("orderInfo", ""), true);

                                                // Only resultStatus "9000" counts as success; any
                                                // other status fails with that status as the code
                                                // and memo as the message.
                                                if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                                                    finishRecharge(true, "", "");
                                                } else {
                                                    finishRecharge(false, result.get("resultStatus"), result.get("memo"));
                                                }
                                            } catch (Exception e) {
                                                LogUtil.e(e.toString());
                                                finishRecharge(false, "payErr", e.toString());
                                            } catch (Error e) {
                                                LogUtil.e(e.toString());
                                                finishRecharge(false, "payErr", e.toString());
                                            }
                                        }

                                    };
                                    new Thread(payRunnable).start();
                                } else {
                                    // Copies the server's prepay fields into a PayReq, packs it
                                    // into a Bundle and sends it through PayWx. The order id is
                                    // stored only if the send succeeds; otherwise the activity
                                    // finishes with "wxErr".
                                    String wxAppId = json.optString("appId");
                                    SPUtil.put("pay_sp_wx_appid", wxAppId);
                                    PayReq request = new PayReq();
                                    request.appId = wxAppId;
                                    request.partnerId = json.optString("partnerId");
                                    request.prepayId = json.optString("prepayId");
                                    request.nonceStr = json.optString("nonceStr");
                                    request.timeStamp = json.optString("timeStamp");
                                    request.packageValue = json.optString("package");
                                    request.sign = json.optString("sign");

                                    LogUtil.d("start wx pay");
                                    PayWx payWx = new PayWx();
                                    final Bundle bundle = new Bundle();
                                    request.toBundle(bundle);
                                    if (payWx.sendPayReq(context, bundle)) {
                                        SPUtil.put("pay_sp_order_id", json.optString("orderId"));
                                        SPUtil.put("pay_sp_order_desc", orderDesc);
                                    } else {
                                        Toast.makeText(context,
                                                "支付发起失败，请稍候重试",
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        finishRecharge(false, "wxErr", "sendPayReq failed");
                                        // Returning here leaves mHasStartWx false, so a later
                                        // resume does not start verification.
                                        return;
                                    }

                                    // The activity stays open, and the result arrives through
                                    // onResume after the user returns from WeChat.
                                    mHasStartWx = true;

                                }
                            } else {
                                Toast.makeText(context, json.optString("errMsg", ""), Toast.LENGTH_SHORT).show();
                                finishRecharge(false,
                                        (json.optInt("retCode", 0) + ""),
                                        json.optString("errMsg", "")
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRecharge(false, "jsonErr", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("err " + error.toString());
                        Toast.makeText(context,
                                "服务器网络异常，请稍候再试",
                                Toast.LENGTH_SHORT)
                                .show();

                        // Any network or HTTP error is reported with code "-404" and the error
                        // text.
                        finishRecharge(false, "-404", error.toString());
                    }
                }
        ) {
            // Supplies the form fields built above as the POST body.
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Posts to the main looper so it can be called from the Alipay worker thread. The caller
     * receives result code 888 with the extras isSuccess, errCode and errMsg, and the activity
     * finishes.
     */
    public void finishRecharge(final boolean isSuccess, final String errCode, final String errMsg) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("isSuccess", isSuccess);
                intent.putExtra("errCode", errCode);
                intent.putExtra("errMsg", errMsg);
                setResult(888, intent);
                finish();
            }
        });
    }

    /**
     * The flags are reset before init, which may start the order right away.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.E);
        mHasStartWx = false;
        mHasPaused = false;
        init();
    }

    /**
     * Marks that the activity lost the foreground, as happens when the WeChat app opens.
     */
    public void onPause() {
        super.onPause();
        mHasPaused = true;
    }

    /**
     * Verification runs only when a WeChat request was sent and the activity has paused since, so
     * the first resume after onCreate skips it because mHasPaused is still false. It also needs a
     * stored pay_sp_order_id, which is passed to RechargeWx.verifyOrder, and the verification
     * result finishes the activity unchanged.
     */
    public void onResume() {
        super.onResume();
        if (mHasPaused && mHasStartWx) {
            if (mHasStartWx && SPUtil.contains("pay_sp_order_id")) {
                OnVerifyOrderListener listener = new OnVerifyOrderListener() {
                    @Override
                    public void onVerifyOrderResult(boolean isSuccess, String errCode, String errMsg) {
                        finishRecharge(isSuccess, errCode, errMsg);
                    }
                };

                RechargeWx.verifyOrder(this, (String) SPUtil.get("pay_sp_order_id", ""), listener);
            }
        } else {
            LogUtil.e("onResume return ");
        }
    }

}
