package com.ironsource.analyticssdkeventsmodule;

import java.util.ArrayList;

/**
 * Interface to get results on the sending events to the backend
 */
public interface IEventsSenderResultListener {

    /**
     * Called with the result of sending events
     * @param extraData
     * @param isSuccess
     */
    void onEventsSenderResult(ArrayList<EventData> extraData, boolean isSuccess);
}
