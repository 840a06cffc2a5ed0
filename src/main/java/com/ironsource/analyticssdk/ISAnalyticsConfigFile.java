package com.ironsource.analyticssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ironsource.analyticssdk.repository.ISAnalyticsPreInitConfigRepository;

import java.util.UUID;

/**
 * The app key, the SDK version and the user id that every request and batch carries.
 */
public class ISAnalyticsConfigFile {

    private static final String DEVICE_AUID_KEY = "device_auId";

    private final Context mContext;
    private final String mAppKey;
    private String mAppUserId;

    public ISAnalyticsConfigFile(Context context, String appKey, ISAnalyticsPreInitConfigRepository preInitConfigRepo) {
        // Only the application context is kept, so no Activity outlives its screen through this
        // object.
        mContext = context.getApplicationContext();
        mAppKey = appKey;
    }

    public String getApplicationKey() {
        return mAppKey;
    }

    public String getSdkVersion() {
        return ISAnalyticsObject.getSdkVersion();
    }

    public void setAppUserId(String appUserId) {
        mAppUserId = appUserId;
    }

    /**
     * The app user id when one was set, else an id made once for this device and kept.
     */
    public synchronized String getAuId() {
        // An empty id counts as unset and falls back to the device id.
        if (!TextUtils.isEmpty(mAppUserId)) {
            return mAppUserId;
        }
        SharedPreferences prefs = ISAnalyticsUtils.getPreferences(mContext);
        String deviceAuId = prefs.getString(DEVICE_AUID_KEY, null);
        // The method is synchronized, so two first calls cannot each make and store a different
        // id.
        if (deviceAuId == null) {
            deviceAuId = UUID.randomUUID().toString();
            // apply() updates the in-memory preferences at once, so the next call reads this id
            // back even before the disk write ends.
            prefs.edit().putString(DEVICE_AUID_KEY, deviceAuId).apply();
        }
        return deviceAuId;
    }
}
