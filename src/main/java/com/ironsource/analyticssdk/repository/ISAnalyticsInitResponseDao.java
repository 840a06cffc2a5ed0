/*
 * Converts the init reply JSON into ISAnalyticsInitResponseData and also supplies the default
 * configuration. Any key missing from the reply falls back to the same values that
 * defaultInitConfig uses.
 */
package com.ironsource.analyticssdk.repository;

import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import org.json.JSONObject;

public class ISAnalyticsInitResponseDao {

    /**
     * 300000 ms is 5 minutes between heartbeats.
     */
    final static long DEFAULT_HB_INTERVAL = 300000;
    /**
     * 600000 ms is 10 minutes of session timeout.
     */
    final static long DEFAULT_SESSION_TO = 600000;
    final static String DEFAULT_REPORTER_URL = "https://crash-report.example/ax";

    /**
     * Example: {"st":120000} gives a 120000 ms session, a 300000 ms heartbeat, activation true and
     * the default outcome.
     */
    public static ISAnalyticsInitResponseData fromJson(JSONObject jsonObject) {

        ISAnalyticsInitResponseData initResponseData = new ISAnalyticsInitResponseData();

        initResponseData.sessionIntervalMS = jsonObject.optLong(ISAnalyticsInitConstants.SESSION_TIME_KEY, DEFAULT_SESSION_TO);
        initResponseData.heartbeatIntervalMS = jsonObject.optLong(ISAnalyticsInitConstants.HEARTBEAT_KEY, DEFAULT_HB_INTERVAL);
        initResponseData.activation = jsonObject.optBoolean(ISAnalyticsInitConstants.ACTIVATION_KEY, true);
        initResponseData.outcome = jsonObject.optString(ISAnalyticsInitConstants.OUTCOME_KEY, DEFAULT_REPORTER_URL);

        // If "he" is absent or not an object, both flags stay false, which makes
        // ISAnalyticsInitDataObjectManager upload both parts.
        JSONObject hashExist = jsonObject.optJSONObject(ISAnalyticsInitConstants.HASH_EXIST_KEY);
        if (hashExist != null) {
            initResponseData.appResourcesExist = hashExist.optBoolean(ISAnalyticsInitConstants.APP_RESOURCES_KEY, false);
            initResponseData.iapSettingsExist = hashExist.optBoolean(ISAnalyticsInitConstants.IAP_SETTINGS_KEY, false);
        }

        return initResponseData;

    }

    /**
     * Gives the same values as fromJson applied to an empty JSON object.
     */
    public static ISAnalyticsInitResponseData defaultInitConfig() {

        ISAnalyticsInitResponseData initResponseData = new ISAnalyticsInitResponseData();

        initResponseData.sessionIntervalMS = DEFAULT_SESSION_TO;
        initResponseData.heartbeatIntervalMS = DEFAULT_HB_INTERVAL;
        initResponseData.activation = true;
        initResponseData.outcome = DEFAULT_REPORTER_URL;
        initResponseData.appResourcesExist = false;
        initResponseData.iapSettingsExist = false;

        return initResponseData;

    }

}
