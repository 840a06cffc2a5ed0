package com.ironsource.analyticssdk;

import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

/**
 * Receives the init configuration once the init request has completed.
 */
public interface IInitResponseParamsListener {
    /**
     * Called after the events manager has been given the same data and its enabled flag.
     */
    void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData);
}
