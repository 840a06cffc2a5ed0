/*
 * Holds one purchasing type with its list of string values, and the type's short code serves as
 * the JSON key when ISAnalyticsInAppPurchaseSettingsManager serializes it.
 */
package com.ironsource.analyticssdk.iap;

import java.util.List;

public class ISAnalyticsIAPSettings {
    private ISAnalyticsPurchasingType mPurchasingType;
    private List<String> mValues;

    public ISAnalyticsIAPSettings(ISAnalyticsPurchasingType purchasingType, List<String> values) {
        mPurchasingType = purchasingType;
        mValues = values;
    }

    public String getIAPSettingsKey() {
        return mPurchasingType.toString();
    }

    public List<String> getIAPSettingsValues() {
        return mValues;
    }

    public ISAnalyticsPurchasingType getPurchasingType() {
        return mPurchasingType;
    }

    /**
     * Replaces the list reference, which is how the manager overwrites a type's values.
     */
    public void setIAPSettingsValues(List<String> values) {
        mValues = values;
    }
}
