/*
 * Single callback carrying a boolean result and an extra string for the caller.
 */
package com.df.recharge;

public interface OnCheckOrderListener {
    void onCheckOrderResult(boolean hasLostOrder, String extra);
}
