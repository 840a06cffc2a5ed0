package com.ironsource.analyticssdkeventsmodule;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Interface that allow to get the json representation of events and data
 */
public interface IEventsFormatter {

    /**
     * Method that get the full representation of the json with events and data
     *
     * @param eventData the events
     * @param data      additional data
     * @return full json object with events and data
     */
    String format(ArrayList<EventData> eventData, JSONObject data);
}
