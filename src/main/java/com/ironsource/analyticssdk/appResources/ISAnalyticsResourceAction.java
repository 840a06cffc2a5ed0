package com.ironsource.analyticssdk.appResources;

/**
 * getValue returns this number, which goes into the resource event.
 */
public enum ISAnalyticsResourceAction {
    /**
     * The numbers, not the order of the constants, are sent; changing one changes what the server
     * receives.
     */
    EARNED(1),
    SPENT(2);

    private final int mValue;
    ISAnalyticsResourceAction(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
