/*
 * Tracks app sessions by logging start and end events through the events manager and relaying each
 * change to registered session listeners. A session id is a random UUID created at construction;
 * appMovedToBackground ends the current session and records the time, and appMovedToForeground
 * starts a new one. The id is kept if the app returns before the interval from the init response
 * has passed; otherwise a fresh id is made. startSession must run once before the first background
 * call so the duration has a real start time.
 */
package com.ironsource.analyticssdk.session;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.lifecycle.IApplicationBackgroundListener;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ISAnalyticsSessionManager  implements  ISessionListener, IApplicationBackgroundListener, IInitResponseParamsListener {

    private final ISAnalyticsConfigFile mConfigFile;
    private final ISAnalyticsEventsManager mEventsManager;
    private List<ISessionListener> mSessionListeners = new ArrayList<>();
    private String mCurrentSessionId;
    private long mMovedToBackgroundTimeMS;
    private long mSessionIntervalMS;
    private long mSessionStartTimeMS;
    private long mSessionEndTimeMS;
    private long mSessionDurationMS;

    public ISAnalyticsSessionManager(ISAnalyticsConfigFile configFile, ISAnalyticsEventsManager eventsManager){
        mConfigFile = configFile;
        mEventsManager = eventsManager;
        // Only an id is created here; no start event is logged until startSession or
        // appMovedToForeground runs.
        resetSessionId();
    }

    private static long currentTimeMS() {
        return System.currentTimeMillis();
    }

    /**
     * Start and end are both set to now with duration 0, so a later endSession measures from this
     * moment.
     */
    private void resetSessionTime() {
        mSessionDurationMS = 0 ;
        mSessionStartTimeMS = currentTimeMS();
        mSessionEndTimeMS = currentTimeMS();
    }

    private void resetSessionId() {
        mCurrentSessionId = UUID.randomUUID().toString();
    }

    public void startSession()
    {
        resetSessionTime();
        // The start event carries whatever id is current, so a session resumed within the interval
        // logs its start under the earlier id.
        EventData eventData = new EventData(ISAnalyticsEventIds.START_SESSION_EVENT, mCurrentSessionId);
        mEventsManager.log(eventData);
        onSessionStarted(mCurrentSessionId);
    }

    private void endSession()
    {
        mSessionEndTimeMS = currentTimeMS();
        // Duration runs from the last startSession, e.g. start at 1000 ms and background at 61000
        // ms gives 60000 ms.
        mSessionDurationMS = mSessionEndTimeMS - mSessionStartTimeMS;
        EventData eventData = new EventData(ISAnalyticsEventIds.END_SESSION_EVENT,mCurrentSessionId,mSessionDurationMS);
        mEventsManager.log(eventData);
        onSessionEnded(mCurrentSessionId);
    }

    public String getCurrentSessionId()
    {
        return mCurrentSessionId;
    }

    public void registerSessionListener(ISessionListener listener)
    {
        mSessionListeners.add(listener);
    }

    public void unregisterSessionListener(ISessionListener listener)
    {
        mSessionListeners.remove(listener);
    }

    public void unregisterAllSessionListeners()
    {
        mSessionListeners.clear();
    }

    /**
     * The manager is itself a session listener and fans each call out, synchronously and in
     * registration order, to the listeners it holds, skipping null entries.
     */
    @Override
    public void onSessionStarted(String sessionId) {
        for(ISessionListener listener : mSessionListeners)
        {
            if(listener != null) {
                listener.onSessionStarted(sessionId);
            }
        }
    }

    @Override
    public void onSessionEnded(String sessionId) {
        for(ISessionListener listener : mSessionListeners)
        {
            if(listener != null) {
                listener.onSessionEnded(sessionId);
            }
        }
    }

    @Override
    public void appMovedToForeground() {
        // With a 30000 ms interval and a background time of 100000, a return at 120000 (20000
        // elapsed) keeps the id, while a return at 140000 (40000 elapsed) makes a new one. Until
        // updateInitParams runs, the interval is 0, so every return normally gets a new id.
        if(currentTimeMS()-mMovedToBackgroundTimeMS >= mSessionIntervalMS )
        {
            //session expired
            resetSessionId();
        }
        startSession();

    }

    @Override
    public void appMovedToBackground() {
        // This timestamp is the one appMovedToForeground later compares against the interval.
        mMovedToBackgroundTimeMS = currentTimeMS();
        endSession();
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData) {
        updateInitParams(initResponseData);
    }

    public void updateInitParams(ISAnalyticsInitResponseData initResponseData)
    {
        // The new interval only affects the next appMovedToForeground check.
        mSessionIntervalMS = initResponseData.sessionIntervalMS;
    }


}
