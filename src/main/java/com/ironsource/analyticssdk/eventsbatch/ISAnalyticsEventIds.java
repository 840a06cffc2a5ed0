/*
 * Numeric ids for the analytics events, together with the fixed set that ISAnalyticsEventsManager
 * treats as triggers when no trigger array is configured.
 */
package com.ironsource.analyticssdk.eventsbatch;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ISAnalyticsEventIds {

    public static final int NEW_USER_EVENT = 200;
    public static final int START_SESSION_EVENT = 202;
    public static final int END_SESSION_EVENT = 203;
    public static final int UPDATE_USER_RESOURCES_EVENT = 300;
    public static final int UPDATE_USER_RESOURCES_ERROR_EVENT = 301;
    public static final int UPDATE_PROGRESS_EVENT = 400;
    public static final int UPDATE_USER_PURCHASE_EVENT = 500;
    public static final int UPDATE_USER_PURCHASE_UNSUPPORTED_CURRENCY_EVENT = 501;
    public static final int UPDATE_IMPRESSION_DATA_EVENT = 600;
    public static final int HB_EVENT = 220;

    /**
     * Holds six of the ids; new-user, the two error ids and HB_EVENT are not included, so they
     * cause a send only through the count limit.
     */
    static final Set<Integer> triggerEvents = new HashSet<>(
            Arrays.asList(START_SESSION_EVENT, END_SESSION_EVENT, UPDATE_USER_RESOURCES_EVENT, UPDATE_PROGRESS_EVENT, UPDATE_USER_PURCHASE_EVENT, UPDATE_IMPRESSION_DATA_EVENT));

}
