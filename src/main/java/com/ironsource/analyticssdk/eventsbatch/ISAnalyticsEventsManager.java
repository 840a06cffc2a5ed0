/*
 * A concrete events manager: batching, filtering and sending all come from
 * ISAnalyticsBaseEventsManager. This class supplies only the fallback trigger rule, used when no
 * trigger array is configured. It looks the event id up in ISAnalyticsEventIds.triggerEvents.
 */
package com.ironsource.analyticssdk.eventsbatch;

import android.content.Context;

import com.ironsource.analyticssdk.ISAnalyticsEventBaseDao;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;

public class ISAnalyticsEventsManager extends ISAnalyticsBaseEventsManager {

    public ISAnalyticsEventsManager(Context context,
                                    IEventsDataBaseStorage eventsDataBaseStorage, ISAnalyticsEventBaseDao analyticsDao,
                                    ISAnalyticsInitResponseData response) {

        super(context, eventsDataBaseStorage, analyticsDao, response);
    }

    @Override
    protected boolean isTriggerEvent(EventData event) {
        // For example, event 202 is a trigger and forces a send, while 200 is not.
        int eventId = event.getEventId();
        return ISAnalyticsEventIds.triggerEvents.contains(eventId);
    }

    @Override
    protected void initConnectivitySensitiveEventsSet() {
    }
}
