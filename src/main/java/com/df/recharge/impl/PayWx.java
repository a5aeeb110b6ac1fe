/*
 * Builds and routes payment messages for an external app. handleIntent checks an incoming intent
 * and, for a pay response, wraps its extras in a PayResp and passes it to the caller's handler.
 * sendPayReq finds the target entry class name once, caches it in a static field shared by all
 * instances, and sends the caller's bundle to that class through MMessageActV2.
 */
package com.df.recharge.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.df.recharge.LogUtil;

public class PayWx {

    /**
     * Shared across instances and set at most once per process; it stays null after a failed
     * lookup, so the next sendPayReq call tries the lookup again.
     */
    private static String wxappPayEntryClassname;

    public interface IWXAPIEventHandler {
        void onReq(BaseReq baseReq);

        void onResp(BaseResp baseResp);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
        try {
            intent.getStringExtra("_mmessage_content");
            intent.getIntExtra("_mmessage_sdkVersion", 0);
            String stringExtra = intent.getStringExtra("_mmessage_appPackage");
            // An intent without a sender package is rejected before the handler is ever called.
            if (stringExtra == null || stringExtra.length() == 0) {
                return false;
            }
            intent.getByteArrayExtra("_mmessage_checksum");
            int intExtra = intent.getIntExtra("_wxapi_command_type", 0);
            LogUtil.d("type: " + intExtra);
            // command type 5 carries a pay response
            if (intExtra == 5) {
                iWXAPIEventHandler.onResp(new PayResp(intent.getExtras()));
                return true;
            }
        } catch (Exception e) {
        }
        // Any other command type, or an exception while reading extras, also returns true without
        // calling the handler.
        return true;
    }

    public boolean sendPayReq(Context context, Bundle bundle) {
        if (wxappPayEntryClassname == null) {
            // The lookup tries saved preferences first and then the installed target app's
            // meta-data; it returns false only if both give nothing.
            wxappPayEntryClassname = new MMSharedPreferences(context).getString("_wxapp_pay_entry_classname_", null);
            if (wxappPayEntryClassname == null) {
                try {
                    Bundle bundle2 = context.getPackageManager().getApplicationInfo("com.tencent.mm", 128).metaData;
                    if (bundle2 != null) {
                        wxappPayEntryClassname = bundle2.getString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", null);
                    }
                } catch (Exception e) {
                }
            }
            if (wxappPayEntryClassname == null) {
                return false;
            }
        }
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = bundle;
        args.targetPkgName = "com.tencent.mm";
        args.targetClassName = wxappPayEntryClassname;
        return MMessageActV2.send(context, args);
    }
}
