/*
 * Assembles one JSONObject of general properties from four sources: the config file gives the app
 * key, user id and SDK version; the DeviceInfo gives device and network fields; the pre-init
 * repository gives metadata and the purchased-user flag; and the privacy manager gives the privacy
 * JSON. Only references to these are kept, and getJson reads through them on every call into a new
 * object.
 */
package com.ironsource.analyticssdk;

import com.ironsource.analyticssdk.model.DeviceInfo;
import com.ironsource.analyticssdk.repository.ISAnalyticsPreInitConfigRepository;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsUserPrivacyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the general properties that every events batch is wrapped in.
 */
public class ISAnalyticsEventBaseDao {

    private final ISAnalyticsConfigFile mConfigFile;
    private final DeviceInfo mDeviceInfo;
    private final ISAnalyticsPreInitConfigRepository mPreInitConfigRepo;
    private final ISAnalyticsUserPrivacyManager mUserPrivacyManager;

    public ISAnalyticsEventBaseDao(ISAnalyticsConfigFile configFile, DeviceInfo deviceInfo,
                                   ISAnalyticsPreInitConfigRepository preInitConfigRepo,
                                   ISAnalyticsUserPrivacyManager userPrivacyManager) {
        mConfigFile = configFile;
        mDeviceInfo = deviceInfo;
        mPreInitConfigRepo = preInitConfigRepo;
        mUserPrivacyManager = userPrivacyManager;
    }

    /**
     * Built at each call, so a privacy setting changed after init goes with the next batch.
     * Device fields that are not set are left out.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", mConfigFile.getApplicationKey());
            // The id is either the app's own user id or a generated device id, whichever getAuId
            // picks at this call.
            json.put("auId", mConfigFile.getAuId());
            json.put("sdkv", mConfigFile.getSdkVersion());
            json.putOpt("os", mDeviceInfo.deviceOS);
            json.putOpt("osv", mDeviceInfo.deviceOSVersion);
            json.putOpt("dmo", mDeviceInfo.deviceModel);
            json.putOpt("dma", mDeviceInfo.deviceMake);
            json.putOpt("ct", mDeviceInfo.connectionType);
            json.putOpt("lang", mDeviceInfo.deviceLanguage);
            json.putOpt("advId", mDeviceInfo.advId);
            json.putOpt("advIdT", mDeviceInfo.advIdType);
            json.putOpt("car", mDeviceInfo.carrier);
            json.putOpt("icc", mDeviceInfo.isoCountryCode);
            json.putOpt("tz", mDeviceInfo.timeZone);
            // Unlike the string fields above, gmt, mcc and mnc go through put, not putOpt.
            json.put("gmt", mDeviceInfo.gmtMinOffset);
            json.put("mcc", mDeviceInfo.countryCode);
            json.put("mnc", mDeviceInfo.networkCode);
            json.put("md", mPreInitConfigRepo.getMetaData());
            json.put("pu", mPreInitConfigRepo.isPurchasedUser());
            // Read from the privacy manager at this call rather than stored at construction.
            json.put("prv", mUserPrivacyManager.getUserPrivacyJson());
        } catch (JSONException e) {
            // A failed put is only logged; the partly filled object is still returned, so the
            // batch can go out with fewer keys.
            e.printStackTrace();
        }
        return json;
    }
}
