/*
 * Keeps at most one settings entry per purchasing type and answers membership checks against it.
 * addIAPSettings either overwrites the values of the entry with the same type or appends a new
 * one. getIAPSettings serializes the entries in insertion order into a JSON object keyed by each
 * type's short code.
 */
package com.ironsource.analyticssdk.iap;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsInAppPurchaseSettingsManager {
    /**
     * ISAnalyticsIAPSettings keeps Object identity equality, so the set alone does not stop two
     * entries of one type; the scan in addIAPSettings does.
     */
    private Set<ISAnalyticsIAPSettings> mIAPSettingsSet = new LinkedHashSet<>();

    public JSONObject getIAPSettings() {
        JSONObject iapSettings = new JSONObject();

        // Example: after addIAPSettings(PURCHASE_ITEMS, ["a","b"]) and then
        // addIAPSettings(PURCHASE_ITEMS, ["c"]), this loop yields {"pi":["c"]}.
        for (ISAnalyticsIAPSettings iapSetting : mIAPSettingsSet) {
            JSONArray values = new JSONArray();
            List<String> iapSettingsValues = iapSetting.getIAPSettingsValues();

            for (int i = 0; i < iapSettingsValues.size(); i++) {
                values.put(iapSettingsValues.get(i));
            }

            try {
                iapSettings.put(iapSetting.getIAPSettingsKey(), values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return iapSettings;
    }

    public void addIAPSettings(ISAnalyticsPurchasingType purchasingType, List<String> values) {
        for (ISAnalyticsIAPSettings iapSetting : mIAPSettingsSet) {
            if (iapSetting.getPurchasingType().equals(purchasingType)) {
                iapSetting.setIAPSettingsValues(values);
                return;
            }
        }

        ISAnalyticsIAPSettings iapSetting = new ISAnalyticsIAPSettings(purchasingType, values);
        mIAPSettingsSet.add(iapSetting);
    }

    public boolean isPurchasedItemExist(String item) {
        return isExist(ISAnalyticsPurchasingType.PURCHASE_ITEMS, item);
    }

    public boolean isPurchasedPlacementExist(String placement) {
        return isExist(ISAnalyticsPurchasingType.PURCHASE_PLACEMENTS, placement);
    }

    public boolean isItemCategoryExist(String itemCategory) {
        return isExist(ISAnalyticsPurchasingType.ITEM_CATEGORIES, itemCategory);
    }

    /**
     * The loop does not stop at the first match, but since each type appears only once, at most
     * one entry's values are checked against value.
     */
    private boolean isExist(ISAnalyticsPurchasingType type, String value) {
        boolean isValueExist = false;
        for (ISAnalyticsIAPSettings iapSetting : mIAPSettingsSet) {
            if (iapSetting.getPurchasingType().equals(type)) {
                if (iapSetting.getIAPSettingsValues().contains(value)) {
                    isValueExist = true;
                }
            }
        }

        return isValueExist;
    }
}
