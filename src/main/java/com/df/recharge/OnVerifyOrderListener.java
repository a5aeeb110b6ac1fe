/*
 * Callback for an order verification outcome; RechargeActivity forwards it unchanged to
 * finishRecharge.
 */
package com.df.recharge;

public interface OnVerifyOrderListener {
    void onVerifyOrderResult(boolean isSuccess, String errCode, String errMsg);
}
