/*
 * Static helpers built around one private SharedPreferences file and the system network services.
 * Stored event-id lists are read back from comma-separated strings kept under a base key plus an
 * event-type suffix; purchase bookkeeping writes a timestamp and a once-only flag; the network
 * helpers query ConnectivityManager and TelephonyManager at call time and fall back to "none",
 * null or 0 when a service or value is missing. Writes use apply, which updates memory at once and
 * the file later.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and stored-settings helpers shared by the SDK's parts.
 */
public class ISAnalyticsUtils {

    /**
     * Every helper here and ISAnalyticsConfigFile.getAuId go through getPreferences, so they share
     * this one file.
     */
    private static final String SHARED_PREFERENCES_NAME = "ISAnalytics_Shared_Preferences";
    private static final String OPT_IN_EVENTS_KEY = "opt_in_events";
    private static final String OPT_OUT_EVENTS_KEY = "opt_out_events";
    private static final String TRIGGER_EVENTS_KEY = "trigger_events";
    private static final String NON_CONNECTIVITY_EVENTS_KEY = "non_connectivity_events";
    private static final String LAST_PURCHASE_DATE_KEY = "last_purchase_date";
    private static final String PURCHASED_BEFORE_KEY = "purchased_before";
    private static final String NO_CONNECTION = "none";

    static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int[] getDefaultOptInEvents(Context context, String eventType) {
        // The event type is appended with no separator, so for a type "x" the key is
        // "opt_in_eventsx".
        return getStoredEvents(context, OPT_IN_EVENTS_KEY + eventType);
    }

    public static int[] getDefaultOptOutEvents(Context context, String eventType) {
        return getStoredEvents(context, OPT_OUT_EVENTS_KEY + eventType);
    }

    public static int[] getDefaultTriggerEvents(Context context, String eventType) {
        return getStoredEvents(context, TRIGGER_EVENTS_KEY + eventType);
    }

    public static int[] getDefaultNonConnectivityEvents(Context context, String eventType) {
        return getStoredEvents(context, NON_CONNECTIVITY_EVENTS_KEY + eventType);
    }

    /**
     * The ids stored as a comma separated list under the key, or null when none are stored.
     */
    private static int[] getStoredEvents(Context context, String key) {
        String stored = getPreferences(context).getString(key, null);
        // A missing key reads as null and an empty string counts the same, and both give null
        // rather than an empty array.
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        // For a stored "1, 5,9", split gives "1", " 5" and "9", trim removes the space, and the
        // result is {1, 5, 9}; each part must be an integer once trimmed, or parseInt throws
        // NumberFormatException out of this method.
        String[] ids = stored.split(",");
        int[] events = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            events[i] = Integer.parseInt(ids[i].trim());
        }
        return events;
    }

    public static void saveLastUserPurchaseDate(Context context) {
        // Wall-clock milliseconds since the epoch, overwriting any earlier purchase date.
        getPreferences(context).edit().putLong(LAST_PURCHASE_DATE_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Returns true for the first purchase on this device, false after.
     */
    public static synchronized boolean savePurchaseFirstTime(Context context) {
        // Synchronized on the class, so the read and the write form one step among callers of this
        // method and two purchases at once cannot both return true.
        SharedPreferences prefs = getPreferences(context);
        if (prefs.getBoolean(PURCHASED_BEFORE_KEY, false)) {
            return false;
        }
        // apply updates the in-memory preferences at once, so the next call reads true even before
        // the file is written.
        prefs.edit().putBoolean(PURCHASED_BEFORE_KEY, true).apply();
        return true;
    }

    /**
     * The active network's type, for example "WIFI" or "MOBILE", or "none" without one.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as "none", the same as having no
        // network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NO_CONNECTION;
        }
        return networkInfo.getTypeName();
    }

    /**
     * The mobile country code of the network operator, 0 when unknown.
     */
    public static int getNetworkMCC(Context context) {
        String operator = getNetworkOperator(context);
        // The first three digits are the MCC: for an operator "310260" this parses "310" to 310.
        return operator == null ? 0 : parseCode(operator.substring(0, 3));
    }

    /**
     * The mobile network code of the network operator, 0 when unknown.
     */
    public static int getNetworkMNC(Context context) {
        String operator = getNetworkOperator(context);
        // substring(3) takes everything after the MCC, so two- and three-digit codes both work:
        // "23415" gives 15 and "310260" gives 260.
        return operator == null ? 0 : parseCode(operator.substring(3));
    }

    /**
     * The operator's MCC and MNC digits, or null when the device reports none.
     */
    private static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        // Three characters or fewer counts as missing, which keeps substring(0, 3) in the callers
        // in range and the MNC part non-empty.
        return operator == null || operator.length() <= 3 ? null : operator;
    }

    /**
     * Non-digit text yields 0, the same value as an unknown operator, so callers cannot tell the
     * two apart.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
