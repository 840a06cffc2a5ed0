/*
 * Static readers of device facts, each taking its value straight from Build, Locale, TimeZone or
 * the TelephonyManager at call time, with nothing cached. The OS name is a fixed string. The two
 * telephony readers need a Context and return null when no TelephonyManager is available.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the device's own description: OS, make, model, language, carrier and time zone.
 */
public class ISAnalyticsDeviceStatus {

    public static String getDeviceOs() {
        return "Android";
    }

    /**
     * The API level with the release name, for example "35(15)".
     */
    public static String getCombinedAndroidVersion() {
        return Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceOEM() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getMobileCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    public static String getMobileCountryCodeISO(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
    }

    public static String getDeviceTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static int getDeviceTimeZoneOffsetInMinutes() {
        // getOffset uses the current instant, so daylight saving is counted; integer division
        // turns milliseconds into minutes, for example 19800000 ms becomes 330.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
