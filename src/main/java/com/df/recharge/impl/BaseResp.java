package com.df.recharge.impl;

/**
 * Base of an answer from the WeChat app.
 */
public abstract class BaseResp {
}
