package com.ironsource.analyticssdk.appProgress;

/**
 * getValue returns this number, which goes into the progress event.
 */
public enum ISAnalyticsProgressState {
    /**
     * The numbers, not the order of the constants, are sent; changing one changes what the server
     * receives.
     */
    STARTED(1),
    COMPLETED(2),
    FAILED(3);

    private final int mValue;
    ISAnalyticsProgressState(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
