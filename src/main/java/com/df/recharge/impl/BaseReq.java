package com.df.recharge.impl;

/**
 * Base of a request sent to the WeChat app.
 */
public abstract class BaseReq {
}
