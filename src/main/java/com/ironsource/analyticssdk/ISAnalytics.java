/*
 * Static facade over a single ISAnalyticsObject created when the class loads. Each public method
 * forwards its arguments unchanged to the matching instance method, and getSdkVersion goes to a
 * static method instead. This class keeps no state of its own besides that one reference, so any
 * checks and any rules about call order, such as settings made before init, come from
 * ISAnalyticsObject.
 */
package com.ironsource.analyticssdk;

import android.content.Context;

import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceAction;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;

import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's public entry point: each call is handed to the one ISAnalyticsObject.
 */
public class ISAnalytics {

    /**
     * Created when ISAnalytics is first loaded and shared by every caller in the process; being
     * final, every call reaches the same instance.
     */
    private static final ISAnalyticsObject sAnalyticsObject = new ISAnalyticsObject();

    /**
     * The example and the init test call this after the other setters; the init test shows an init
     * with the key "ab" sending no request and a later one with "abc12" going through.
     */
    public static void initWithAppKey(Context applicationContext, String appKey) {
        sAnalyticsObject.initWithAppKey(applicationContext, appKey);
    }

    public static void setAppUserId(String userId) {
        sAnalyticsObject.setAppUserId(userId);
    }

    public static void setAppResources(ISAnalyticsResourceType resourceTypeKey, List<String> userResources) {
        sAnalyticsObject.setAppResources(resourceTypeKey, userResources);
    }

    public static void setUserInfo(List<ISAnalyticsMetadata> userInfo) {
        sAnalyticsObject.setUserInfo(userInfo);
    }

    public static void setUserPrivacy(ISAnalyticsPrivacyRestriction restriction, boolean enabled, ISAnalyticsReason reason) {
        sAnalyticsObject.setUserPrivacy(restriction, enabled, reason);
    }

    public static void setIAPSettings(ISAnalyticsPurchasingType purchasedItemType, List<String> allPurchasedItemList) {
        sAnalyticsObject.setIAPSettings(purchasedItemType, allPurchasedItemList);
    }

    public static void updateUserResources(ISAnalyticsResourceAction actionForAppResource, int amount, String currencyName, String placement, String userAction) {
        sAnalyticsObject.updateUserResources(actionForAppResource, amount, currencyName, placement, userAction);
    }

    /**
     * level2 and level3 may be null, as the example and the tests pass them.
     */
    public static void updateProgress(ISAnalyticsProgressState processState, String level1, String level2, String level3, int score) {
        sAnalyticsObject.updateProgress(processState, level1, level2, level3, score);
    }

    public static void updateUserPurchase(String purchasedItem, String itemCategory, float paid, String currency, String placement) {
        sAnalyticsObject.updateUserPurchase(purchasedItem, itemCategory, paid, currency, placement);
    }

    public static void updateImpressionData(ISAnalyticsMediationName name, JSONObject impressionDataParams) {
        sAnalyticsObject.updateImpressionData(name, impressionDataParams);
    }

    /**
     * Static, so it can be read before init; the init test builds the init URL's path from it.
     */
    public static String getSdkVersion() {
        return ISAnalyticsObject.getSdkVersion();
    }
}
