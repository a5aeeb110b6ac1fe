package com.df.recharge.impl;

import android.os.Bundle;

/**
 * Base of a request sent to the WeChat app. The command type tells the app what the bundle holds;
 * PayWx.handleIntent reads the same key back from the answer (5 = pay).
 */
public abstract class BaseReq {

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
    }
}
