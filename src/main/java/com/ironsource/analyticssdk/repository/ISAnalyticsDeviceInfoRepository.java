/*
 * Collects device, OS, locale, carrier and network attributes into a new DeviceInfo on each call.
 * String values pass through getValueOrNull, so empty results are stored as null; the numeric
 * fields are copied unchanged.
 */
package com.ironsource.analyticssdk.repository;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.analyticssdk.ISAnalyticsDeviceStatus;
import com.ironsource.analyticssdk.ISAnalyticsUtils;
import com.ironsource.analyticssdk.model.DeviceInfo;

import java.util.concurrent.Executor;

public class ISAnalyticsDeviceInfoRepository {

    /**
     * Kept from the constructor; getDeviceData does not use it.
     */
    private final Executor mExecutor;

    public ISAnalyticsDeviceInfoRepository(Executor executor) {
        this.mExecutor = executor;
    }

    /**
     * Runs synchronously on the caller's thread and builds a fresh object each time, so callers
     * never share one instance.
     */
    public DeviceInfo getDeviceData(Context context) {

        DeviceInfo deviceInfo = new DeviceInfo();

        // Not passed through getValueOrNull, so an empty OS string is stored as "" rather than
        // null.
        deviceInfo.deviceOS = ISAnalyticsDeviceStatus.getDeviceOs();
        deviceInfo.deviceOSVersion = getValueOrNull(ISAnalyticsDeviceStatus.getCombinedAndroidVersion());
        deviceInfo.connectionType = getValueOrNull(ISAnalyticsUtils.getConnectionType(context));
        deviceInfo.deviceLanguage = getValueOrNull(ISAnalyticsDeviceStatus.getLanguage());
        deviceInfo.deviceMake = getValueOrNull(ISAnalyticsDeviceStatus.getDeviceOEM());
        deviceInfo.deviceModel = getValueOrNull(ISAnalyticsDeviceStatus.getDeviceModel());
        deviceInfo.carrier = getValueOrNull(ISAnalyticsDeviceStatus.getMobileCarrier(context));
        deviceInfo.isoCountryCode = getValueOrNull(ISAnalyticsDeviceStatus.getMobileCountryCodeISO(context));
        deviceInfo.timeZone = getValueOrNull(ISAnalyticsDeviceStatus.getDeviceTimeZoneId());
        // Ints are stored without any empty check; whatever the helper returns, including zero, is
        // kept.
        deviceInfo.gmtMinOffset = ISAnalyticsDeviceStatus.getDeviceTimeZoneOffsetInMinutes();
        deviceInfo.countryCode = ISAnalyticsUtils.getNetworkMCC(context);
        deviceInfo.networkCode = ISAnalyticsUtils.getNetworkMNC(context);

        return deviceInfo;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so both become null, while " " is kept
     * unchanged.
     */
    private String getValueOrNull(String value) {
        if(!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return null;
        }
    }

}
