/*
 * Stores the most recent privacy restriction setting and serializes it to JSON under short keys.
 * Before any setting exists, the JSON is empty and the getters return false or null.
 */
package com.ironsource.analyticssdk.userPrivacy;

import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsUserPrivacyManager {

    private static final String RESTRICTED_KEY = "isR";
    private static final String REASON_KEY = "r";
    private static final String PRIVACY_RESTRICTION_KEY = "pr";

    private ISAnalyticsUserPrivacyObject mPrivacyObject;

    public void setPrivacyRestriction(ISAnalyticsPrivacyRestriction privacyRestriction, boolean isRestricted, ISAnalyticsReason reason){
        // Each call replaces the whole previous setting; one setting is held at a time.
        mPrivacyObject = new ISAnalyticsUserPrivacyObject(privacyRestriction,isRestricted,reason);
    }

    public JSONObject getUserPrivacyJson()
    {
        // The object stays empty when no restriction has been set. It also stays partly filled if
        // a put throws, because the exception is only printed.
        JSONObject jsonResult = new JSONObject();

        if(mPrivacyObject != null) {
            try {
                // Enums are written as their integer codes, e.g. RESTRICTED_DATA with GDPR gives
                // {"pr":2,"isR":...,"r":3}.
                jsonResult.put(PRIVACY_RESTRICTION_KEY, mPrivacyObject.mPrivacyRestriction.getValue());
                jsonResult.put(RESTRICTED_KEY, mPrivacyObject.mIsRestricted);
                jsonResult.put(REASON_KEY, mPrivacyObject.mReason.getValue());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonResult;
    }

    public boolean isRestricted(){
        // Reports not restricted until setPrivacyRestriction has been called.
        return mPrivacyObject == null ? false : mPrivacyObject.mIsRestricted;
    }

    public ISAnalyticsPrivacyRestriction getPrivacyRestriction(){
        return   mPrivacyObject == null ? null : mPrivacyObject.mPrivacyRestriction;
    }

    public ISAnalyticsReason getReason(){
        return   mPrivacyObject == null ? null : mPrivacyObject.mReason;
    }

}
