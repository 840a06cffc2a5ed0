/*
 * Event-level persistence on EventData objects, implemented by
 * ISAnalyticsEventsDataBaseStorageManager by converting events to and from table rows.
 */
package com.ironsource.analyticssdkeventsmodule;

import java.util.ArrayList;
import java.util.List;

/**
 * interface encapsulate to functionality in the database
 */
public interface IEventsDataBaseStorage {

    long logEvent(EventData eventData);

    void logEvents(List<EventData> eventDataList);

    void deleteEvent(long rowId);

    void deleteAllEvents();

    ArrayList<EventData> getAllEvents();
}
