/*
 * Reads device identifiers and locale data for the payment requests: Android ID, carrier name, SIM
 * country, IMEI, locale tag and time zone offset. Every method is static and stateless, and each
 * reads the system service or setting again on every call. Failures and missing permissions fall
 * back to empty strings, except getCountry, which returns null without READ_PHONE_STATE.
 */
package com.df.recharge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtil {

    /**
     * Common fallback returned whenever a value cannot be read or comes back empty.
     */
    private static final String DEFAULT_VALUE = "";

    /**
     * Maps both null and "" to DEFAULT_VALUE, so the paths that use it never hand null to callers.
     */
    private static String defaultValue(String s) {
        return TextUtils.isEmpty(s) ? DEFAULT_VALUE : s;
    }

    /**
     * Probes for the ANDROID_ID constant by reflection before reading it, and a
     * NoSuchFieldException yields "" without reaching the settings lookup.
     */
    public static String getAndroidID(Context context) {
        try {
            // Some systems lack the ANDROID_ID field
            Settings.Secure.class.getDeclaredField("ANDROID_ID");
            return getAndroidIDNormal(context);
        } catch (NoSuchFieldException e) {
            return DEFAULT_VALUE;
        }
    }

    private static String getAndroidIDNormal(Context context) {
        // Any Throwable from the content resolver, a SecurityException included, is swallowed and
        // turned into "".
        try {
            return defaultValue(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Returns the network operator name, or "" when the telephony service is unavailable or
     * reports a null or empty name.
     */
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String carrier = "";
        if (telephonyManager != null) {
            carrier = telephonyManager.getNetworkOperatorName();
        }

        if (carrier == null || carrier.length() == 0) {
            carrier = "";
        }

        return carrier;
    }

    /**
     * Returns null, not "", when READ_PHONE_STATE is not granted, so callers must handle both null
     * and an empty ISO code.
     */
    public static String getCountry(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return getTelephonyManager(context).getSimCountryIso();
    }

    /**
     * Needs READ_PHONE_STATE; without it, or if the read throws, the result is "". From API 26
     * getImei is used, and below that getDeviceId.
     */
    public static String getIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // 没有权限
            return "";
        }
        String imei = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                imei = getTelephonyManager(context).getImei();
            } else {
                imei = getTelephonyManager(context).getDeviceId();
            }
        } catch (Throwable e) {
            // we do not care
        }
        return imei == null ? "" : imei;
    }

    /**
     * Joins language and country with an underscore, e.g. "en_US"; a locale without a country
     * gives "en_".
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Converts the current offset from UTC, daylight saving included, from milliseconds to
     * minutes: UTC+8 gives 28800000 / 60000 = 480, and zones west of UTC give negative values.
     */
    public static int getTimezoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(new Date().getTime());
        return offset / (1000 * 60);
    }
}
