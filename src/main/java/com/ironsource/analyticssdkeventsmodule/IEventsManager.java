package com.ironsource.analyticssdkeventsmodule;

import android.content.Context;

/**
 * Interface that let remote to events functionality
 */
public interface IEventsManager {
    /**
     * Log event
     * @param eventData the event to log
     */
    void log(EventData eventData);

    /**
     * Set opt out events
     * @param events the events to opt out
     * @param context context
     */
    void setOptOutEvents(int[] events, Context context);

    /**
     * Set opt in events
     * @param events the events to opt in
     * @param context context
     */
    void setOptInEvents(int[] events, Context context);

    /**
     * Set trigger events
     * @param events the events to set as trigger events
     * @param context context
     */
    void setTriggerEvents(int[] events, Context context);

    /**
     * Set non connectivity events (events that can sent without connectivity)
     * @param nonConnectionEvents
     * @param context
     */
    void setNonConnectivityEvents(int[] nonConnectionEvents, Context context);

    /**
     * Set max number of events to send per batch
     * @param numberOfEventsPerBatch
     */
    void setMaxEventsPerBatch(int numberOfEventsPerBatch);

    /**
     * Set whether events are enabled
     * @param isConfigEnabled
     */
    void setIsEventsEnabled(boolean isConfigEnabled);

    /**
     * Set max events in events table
     * @param maxEvents
     */
    void setMaxNumberOfEvents(int maxEvents);

    /**
     * Set the backup threshold
     * @param autoBackupThreshold
     */
    void setBackupThreshold(int autoBackupThreshold);

    /**
     * Set backup url for events backup
     * @param backupUrl
     */
    void setEventsUrl(String backupUrl, Context context);
}
