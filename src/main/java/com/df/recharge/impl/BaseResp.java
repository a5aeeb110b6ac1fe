package com.df.recharge.impl;

import android.os.Bundle;

/**
 * Base of an answer from the WeChat app. errCode 0 means success.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
    }
}
