/*
 * Defines the fixed set of metadata keys, each carrying a short string code. The comment above
 * each group gives the value type that key is meant for. ISAnalyticsMetadata checks those types
 * when it builds an entry.
 */
package com.ironsource.analyticssdk.userInfo;

public class ISAnalyticsMetadataKey {

    //keys for standard metadata
    static final ISAnalyticsMetadataKey GENDER = new ISAnalyticsMetadataKey("g");
    /**
     * GENDER and LOGIN_TYPE are package-private, so outside code can set them only through the
     * GENDER and LOGIN_TYPE_VALUE constructors of ISAnalyticsMetadata.
     */
    static final ISAnalyticsMetadataKey LOGIN_TYPE = new ISAnalyticsMetadataKey("lt");

    //keys for custom metadata
    //type int
    public static final ISAnalyticsMetadataKey AGE = new ISAnalyticsMetadataKey("ag");

    //type Date
    public static final ISAnalyticsMetadataKey FIRST_LOGIN = new ISAnalyticsMetadataKey("fl");
    public static final ISAnalyticsMetadataKey CREATION_DATE = new ISAnalyticsMetadataKey("cd");

    //type boolean
    public static final ISAnalyticsMetadataKey IS_SUBSCRIBED = new ISAnalyticsMetadataKey("sb");
    public static final ISAnalyticsMetadataKey IAP_USER = new ISAnalyticsMetadataKey("iu");

    //type String
    public static final ISAnalyticsMetadataKey ACHIEVEMENT = new ISAnalyticsMetadataKey("ac");


    private static final String gender = "g";
    private static final String creation_date = "cd";
    private static final String login_type = "lt";
    private static final String age = "ag";
    private static final String first_login = "fl";
    private static final String is_subscribed = "sb";
    private static final String iap_user = "iu";
    private static final String achievement = "ac";

    private String mMetadataKey;

    /**
     * With a private constructor the static constants are the only instances. Since equals is not
     * overridden, the HashSet lookups in ISAnalyticsMetadata match by identity.
     */
    private ISAnalyticsMetadataKey(String metadataKey)
    {
        mMetadataKey = metadataKey;
    }

    /**
     * Returns the short code, e.g. "ag" for AGE.
     */
    public String getDescription() {
        return mMetadataKey;
    }

}
