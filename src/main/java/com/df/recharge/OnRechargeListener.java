/*
 * Two-outcome callback: success without data, or failure with a code and a message.
 */
package com.df.recharge;

public interface OnRechargeListener {
    void onSuccess();

    void onFail(String code, String msg);
}
