/*
 * Builds an explicit intent to another app's activity from Args, adds the sender's package name
 * and starts it. The return value only says whether the start call threw, not whether the other
 * app handled the request.
 */
package com.df.recharge.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.df.recharge.LogUtil;

/**
 * Opens an activity of another app (the WeChat pay entry) with a request bundle. The sender's
 * package goes under the key PayWx.handleIntent checks in the answer.
 */
public class MMessageActV2 {

    public static class Args {
        public Bundle bundle;
        public String targetPkgName;
        public String targetClassName;
    }

    public static boolean send(Context context, Args args) {
        Intent intent = new Intent();
        intent.setClassName(args.targetPkgName, args.targetClassName);
        // The request keys are copied first, so the package key added on the next line replaces
        // any same-named key in the bundle.
        intent.putExtras(args.bundle);
        intent.putExtra("_mmessage_appPackage", context.getPackageName());
        // NEW_TASK lets a non-activity context start it; SINGLE_TOP reuses the target if it is
        // already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("send fail " + e.toString());
            return false;
        }
    }
}
