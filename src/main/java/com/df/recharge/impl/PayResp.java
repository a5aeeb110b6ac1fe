/*
 * Subtype of BaseResp, so a pay answer can be passed wherever a generic answer is expected.
 */
package com.df.recharge.impl;

import android.os.Bundle;

/**
 * WeChat pay answer, made from the extras of the intent the WeChat app sends back.
 */
public class PayResp extends BaseResp {

    public PayResp(Bundle bundle) {
    }
}
