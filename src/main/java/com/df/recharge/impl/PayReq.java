/*
 * Holds pay parameters as public strings and copies them into a bundle under fixed keys. toBundle
 * writes into the bundle it is given instead of making a new one, so keys the caller already put
 * there stay. A null field is stored as a null value rather than skipped.
 */
package com.df.recharge.impl;

import android.os.Bundle;

/**
 * WeChat pay request. The fields come from the order server's answer (RechargeActivity.createOrder).
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public void toBundle(Bundle bundle) {
        // command type 5 is pay; PayWx.handleIntent reads the same key back from the answer
        bundle.putInt("_wxapi_command_type", 5);
        bundle.putString("_wxapi_payreq_appid", appId);
        bundle.putString("_wxapi_payreq_partnerid", partnerId);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
        bundle.putString("_wxapi_payreq_noncestr", nonceStr);
        bundle.putString("_wxapi_payreq_timestamp", timeStamp);
        bundle.putString("_wxapi_payreq_packagevalue", packageValue);
        bundle.putString("_wxapi_payreq_sign", sign);
    }
}
