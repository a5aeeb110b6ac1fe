/*
 * Factory that Recharge.get finds by name; each call builds a new RechargeUc.
 */
package com.df.recharge;

public class RechargeManager {
    public static IRecharge get() {
        return new RechargeUc();
    }
}
