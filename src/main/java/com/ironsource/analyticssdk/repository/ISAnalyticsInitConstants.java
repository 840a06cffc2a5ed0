/*
 * Short JSON keys shared by the init reply parser and the upload body; APPLICATION_KEY names the
 * upload query parameter.
 */
package com.ironsource.analyticssdk.repository;

public class ISAnalyticsInitConstants {

    static final String SESSION_TIME_KEY = "st";
    static final String HEARTBEAT_KEY = "hb";
    static final String ACTIVATION_KEY = "s";
    static final String OUTCOME_KEY = "oc";
    static final String HASH_EXIST_KEY = "he";
    static final String APP_RESOURCES_KEY = "ar";
    static final String IAP_SETTINGS_KEY = "iap";
    static final String APPLICATION_KEY = "appKey";
}
