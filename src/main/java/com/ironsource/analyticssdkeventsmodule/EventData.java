package com.ironsource.analyticssdkeventsmodule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging Event Data object
 */
public class EventData {

    // event params
    public int eventId;
    public Long duration;
    public String sessionId;
    public Long timestamp;
    /**
     * This same object gets the core fields written into it by getJson, so values set through
     * extend share keys with them.
     */
    public JSONObject additionalData = new JSONObject();


    private static void addToJson(JSONObject object, String key, Object value) {
        try {
            object.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param eventId event id
     */
    public EventData(int eventId) {
        this.eventId = eventId;
        // The timestamp is taken at construction time, not at logging time.
        timestamp = System.currentTimeMillis();
    }

    /**
     * @param eventId   event id
     * @param sessionId session id
     */
    public EventData(int eventId, String sessionId) {
        this.eventId = eventId;
        this.sessionId = sessionId;
        timestamp = System.currentTimeMillis();
    }

    /**
     * @param eventId   event id
     * @param sessionId session id
     * @param duration  duration
     */
    public EventData(int eventId, String sessionId, Long duration) {
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.duration = duration;
        timestamp = System.currentTimeMillis();
    }

    /**
     * @param eventId   event id
     * @param sessionId session id
     * @param duration  duration
     * @param timestamp event time
     */
    public EventData(int eventId, String sessionId, Long duration, Long timestamp) {
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.duration = duration;
        this.timestamp = timestamp;
    }

    public int getEventId() {
        return eventId;
    }

    public long getTimeStamp() {
        // Unboxes the timestamp, so this throws a NullPointerException if the four-argument
        // constructor was given a null timestamp.
        return timestamp;
    }


    public void extend(String key, Object value) {
        addToJson(additionalData, key, value);
    }

    /**
     * Build and return the json represent the event
     *
     * @return json represent the event
     */
    public JSONObject getJson() {
        // The fields are written into additionalData itself rather than into a copy, so they
        // overwrite extended keys with the same names. A null sessionId or duration is skipped by
        // putOpt and leaves any earlier value in place.
        addToJson(additionalData, "sId", sessionId);
        addToJson(additionalData, "duration", duration);
        addToJson(additionalData, "eventId", eventId);
        addToJson(additionalData, "timestamp", timestamp);
        return additionalData;
    }
}
