/*
 * Builds one heartbeat event from the current session id and the configured interval and hands it
 * to the events manager each time it runs. ISAnalyticsHeartBeatTimer owns an instance, writes
 * mTimeIntervalMS from the init response and calls run from its timer thread.
 */
package com.ironsource.analyticssdk.heartBeat;

import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.session.ISAnalyticsSessionManager;
import com.ironsource.analyticssdkeventsmodule.EventData;

public class ISAnalyticsHeartBeatReportRunnable implements Runnable{

    private final ISAnalyticsEventsManager mEventsManager;
    private ISAnalyticsSessionManager mSessionManager;
    /**
     * Written by ISAnalyticsHeartBeatTimer.updateInitResponse and stays 0 until then.
     */
    public long mTimeIntervalMS;

    public ISAnalyticsHeartBeatReportRunnable(ISAnalyticsSessionManager sessionManager,
                                              ISAnalyticsEventsManager eventsManager) {
        mSessionManager = sessionManager;
        mEventsManager = eventsManager;
    }

    @Override
    public void run() {
        EventData eventData = new EventData(ISAnalyticsEventIds.HB_EVENT,
                mSessionManager.getCurrentSessionId(),
                mTimeIntervalMS);

        mEventsManager.log(eventData);
    }
}
