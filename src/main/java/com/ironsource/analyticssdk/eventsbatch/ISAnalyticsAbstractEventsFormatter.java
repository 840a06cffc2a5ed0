/*
 * Wraps a batch of event JSON objects with a set of general properties. A subclass sets
 * mGeneralProperties and then calls createDataToSend. That method copies the properties into a
 * fresh object, adds the events array under the key "events" and returns the result as text. The
 * server URL is only stored here, for the manager to read when it sends.
 */
package com.ironsource.analyticssdk.eventsbatch;

import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class ISAnalyticsAbstractEventsFormatter {

    JSONObject mGeneralProperties;
    private String mServerUrl;

    public abstract String format(ArrayList<EventData> eventsArray,
                           JSONObject deviceData);

    JSONObject createJSONForEvent(EventData event){
        return  event.getJson();
    }

    String createDataToSend(JSONArray eventsArray) {
        // Stays empty when no general properties are set, or when the copy or the put throws,
        // since the exception is swallowed.
        String dataString = "";
        try {
            if (null != mGeneralProperties) {
                JSONObject newGeneralProperties = new JSONObject(mGeneralProperties.toString());
                newGeneralProperties.put(getEventsKey(), eventsArray);
                dataString = newGeneralProperties.toString();
            }
        } catch (Exception e) {}
        return dataString;
    }

    String getEventsServerUrl() {
        return mServerUrl;
    }

    void setEventsServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }

    private String getEventsKey() {
        return "events";
    }
}
