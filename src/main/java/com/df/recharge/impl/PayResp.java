package com.df.recharge.impl;

import android.os.Bundle;

/**
 * WeChat pay answer, read from the extras of the intent the WeChat app sends back.
 */
public class PayResp extends BaseResp {

    public PayResp(Bundle bundle) {
        fromBundle(bundle);
    }
}
