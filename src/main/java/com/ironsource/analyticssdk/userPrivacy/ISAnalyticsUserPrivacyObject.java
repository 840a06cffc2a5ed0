/*
 * Plain holder for one privacy setting. Its fields are package-visible so the manager reads them
 * directly when building JSON.
 */
package com.ironsource.analyticssdk.userPrivacy;

public class ISAnalyticsUserPrivacyObject {

    ISAnalyticsReason mReason;
    boolean mIsRestricted;
    ISAnalyticsPrivacyRestriction mPrivacyRestriction;

    public ISAnalyticsUserPrivacyObject(ISAnalyticsPrivacyRestriction privacyRestriction,boolean isRestricted, ISAnalyticsReason reason){
        mReason = reason;
        mPrivacyRestriction = privacyRestriction;
        mIsRestricted = isRestricted;
    }
}
