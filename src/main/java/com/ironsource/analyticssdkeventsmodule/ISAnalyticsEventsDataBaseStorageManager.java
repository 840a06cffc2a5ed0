/*
 * Converts EventData objects into rows of the events table and back, and hands every read and
 * write to an IDataBaseStorage. Writes build each row with getContentValuesForEvent. getAllEvents
 * queries every row and rebuilds the events, including their extra JSON. The writing and deleting
 * methods are synchronized on this manager, but getAllEvents is not.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inside this class there is the functionality of performing manipulation in the database
 */
public class ISAnalyticsEventsDataBaseStorageManager implements IEventsDataBaseStorage {

    private IDataBaseStorage mDataBaseStorage;

    public ISAnalyticsEventsDataBaseStorageManager(IDataBaseStorage dataBaseStorage) {
        mDataBaseStorage = dataBaseStorage;
    }

    @Override
    public synchronized long logEvent(EventData eventdata) {
        // -1 is returned for a null event, and it is also what ISAnalyticsEventsStorage returns
        // when its insert fails.
        long rowId = -1;
        if (eventdata != null) {
            ContentValues newEventValues = getContentValuesForEvent(eventdata);
            if (newEventValues != null) {
                rowId = mDataBaseStorage.insert(ISAnalyticsDbHelper.EventEntry.TABLE_NAME, newEventValues);
            }
        }

        return rowId;
    }

    @Override
    public synchronized void logEvents(List<EventData> eventdataList) {
        // Null events in the list are skipped, and the whole batch goes to one insert call whose
        // return value is not used here.
        if (eventdataList != null && !eventdataList.isEmpty()) {
            List<ContentValues> contentValues = new ArrayList<ContentValues>(eventdataList.size());
            for (EventData eventData : eventdataList) {
                ContentValues newEventValues = getContentValuesForEvent(eventData);
                if (newEventValues != null) {
                    contentValues.add(newEventValues);
                }
            }

            mDataBaseStorage.insert(ISAnalyticsDbHelper.EventEntry.TABLE_NAME, contentValues);
        }
    }

    @Override
    public synchronized void deleteEvent(long rowId) {
        // Non-positive ids, such as the -1 that logEvent returns on failure, are skipped without
        // touching storage.
        if (rowId > 0) {
            String[] args = new String[]{String.valueOf(rowId)};
            mDataBaseStorage.delete(ISAnalyticsDbHelper.EventEntry.TABLE_NAME, ISAnalyticsDbHelper.EventEntry._ID + " = ?", args);
        }
    }

    @Override
    public synchronized void deleteAllEvents() {
        // A null where clause deletes every row in the table.
        mDataBaseStorage.delete(ISAnalyticsDbHelper.EventEntry.TABLE_NAME, null, null);
    }

    @Override
    public ArrayList<EventData> getAllEvents() {
        List<ContentValues> contentValues = mDataBaseStorage.query(ISAnalyticsDbHelper.EventEntry.TABLE_NAME);

        ArrayList<EventData> events;
        if (contentValues == null || contentValues.isEmpty()) {
            events = new ArrayList<EventData>();
        } else {
            events = new ArrayList<EventData>(contentValues.size());
            for (ContentValues item : contentValues) {
                // The event id comes back from storage as a string, which getAsInteger parses into
                // a number.
                int eventId = item.getAsInteger(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_EVENT_ID);
                Long duration = item.getAsLong(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DURATION);

                String session = item.getAsString(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_SESSION_ID);

                Long timestamp = item.getAsLong(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_TIMESTAMP);
                // A row with no stored timestamp is given the time it was read.
                if (timestamp == null) {
                    timestamp = System.currentTimeMillis();
                }

                EventData eventData = new EventData(eventId, session, duration, timestamp);

                // Text that is not valid JSON becomes an empty object through getJsonFromString.
                // With no data at all, the empty object from EventData's field initializer stays.
                String metaData = item.getAsString(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DATA);
                if (metaData != null) {
                    eventData.additionalData = getJsonFromString(metaData);
                }

                events.add(eventData);
            }
        }

        return events;
    }

    private ContentValues getContentValuesForEvent(EventData eventdata) {
        ContentValues contentValues = null;
        if (eventdata != null) {
            contentValues = new ContentValues();
            contentValues.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_EVENT_ID, eventdata.eventId);
            contentValues.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_SESSION_ID, eventdata.sessionId);
            contentValues.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DURATION, eventdata.duration);
            contentValues.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_TIMESTAMP, eventdata.timestamp);
            // additionalData is stored as JSON text. Because getJson writes sId, duration, eventId
            // and timestamp into that same object, an event whose getJson was already called also
            // stores those keys inside data.
            contentValues.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DATA, eventdata.additionalData.toString());
        }

        return contentValues;
    }

    /**
     * Returns an empty object rather than null when the text does not parse.
     */
    private static JSONObject getJsonFromString(String metaData) {
        JSONObject result = new JSONObject();

        try {
            result = new JSONObject(metaData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
