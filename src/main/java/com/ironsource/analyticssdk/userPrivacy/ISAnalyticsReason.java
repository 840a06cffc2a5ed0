/*
 * Reasons given for a privacy restriction, each mapped to an integer code from 1 to 6.
 */
package com.ironsource.analyticssdk.userPrivacy;

public enum ISAnalyticsReason {
    CCPA(1),
    COPPA(2),
    GDPR(3),
    USER_RESTRICT(4),
    OS_RESTRICT(5),
    PARENT_CONTROL(6);

    private final int mValue;
    ISAnalyticsReason(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
