package com.ironsource.analyticssdk.appResources;

/**
 * The short codes are the keys that resource events and the app resources JSON use.
 */
public enum ISAnalyticsResourceType {
    /**
     * The codes are JSON keys; changing one changes the "ar" hash in the init request.
     */
    CURRENCIES("rcu"), PLACEMENTS("rpl"), USERACTIONS("ua");

    private final String name;

    ISAnalyticsResourceType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
