/*
 * Kinds of privacy restriction, each paired with a fixed integer code used in output.
 */
package com.ironsource.analyticssdk.userPrivacy;

public enum ISAnalyticsPrivacyRestriction {
    AGE_RESTRICTION(1),
    RESTRICTED_DATA(2);

    private final int mValue;
    ISAnalyticsPrivacyRestriction(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
