/*
 * Lists the three purchasing types, each carrying the short code that toString returns and that
 * the JSON settings use as key.
 */
package com.ironsource.analyticssdk.iap;

public enum ISAnalyticsPurchasingType {
    PURCHASE_ITEMS("pi"), PURCHASE_PLACEMENTS("pp"), ITEM_CATEGORIES("ic");

    private final String name;

    ISAnalyticsPurchasingType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
