/*
 * Names the single mediation, whose toString returns its display string instead of the constant
 * name.
 */
package com.ironsource.analyticssdk.impressionData;

public enum ISAnalyticsMediationName {
    IRONSOURCE("ironSource");

    private final String name;

    ISAnalyticsMediationName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
