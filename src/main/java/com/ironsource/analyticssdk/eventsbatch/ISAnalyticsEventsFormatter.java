/*
 * Builds the request body for one batch. The device JSON, or an empty object when it is null,
 * becomes the general properties. Each event's JSON is appended to an array, skipping nulls, and
 * createDataToSend joins the two into one string.
 */
package com.ironsource.analyticssdk.eventsbatch;

import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ISAnalyticsEventsFormatter extends ISAnalyticsAbstractEventsFormatter {

    @Override
    public String format(ArrayList<EventData> eventsArray, JSONObject deviceData) {
        String dataToSend = "";
        if (deviceData == null) {
            mGeneralProperties = new JSONObject();
        } else {
            // The caller's object is kept as is; createDataToSend works on a copy made from its
            // text, so adding events leaves it untouched.
            mGeneralProperties = deviceData;
        }
        JSONArray eventsJArray = new JSONArray();
        // A null or empty list still gives a body with an empty "events" array, as long as the
        // properties copy succeeds.
        if (eventsArray != null && !eventsArray.isEmpty()) {
            for (EventData event : eventsArray) {
                //adding events
                JSONObject eventJson = createJSONForEvent(event);
                if (eventJson != null) {
                    eventsJArray.put(eventJson);
                }
            }
        }

        dataToSend = createDataToSend(eventsJArray);
        return dataToSend;
    }
}
