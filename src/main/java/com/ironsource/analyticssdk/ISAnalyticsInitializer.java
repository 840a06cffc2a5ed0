/*
 * Asks the init configuration repository for its data and, inside the callback, passes the result
 * to the events manager first, sets the events flag from it, then tells each registered listener
 * in the order they were added. A listener added after a response has been handed out does not
 * receive that response again.
 */
package com.ironsource.analyticssdk;

import android.content.Context;

import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdk.repository.ISAnalyticsInitConfigurationRepository;
import com.ironsource.analyticssdk.repository.RepositoryCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the init configuration and hands it to the events manager and to every listener added.
 */
class ISAnalyticsInitializer {

    private final ISAnalyticsInitConfigurationRepository mInitConfigRepository;
    private final ISAnalyticsEventsManager mEventsManager;
    /**
     * Copy-on-write, so a listener added while onComplete is looping does not disturb the loop,
     * which sees the list as it was when the iteration began.
     */
    private final List<IInitResponseParamsListener> mListeners = new CopyOnWriteArrayList<>();

    ISAnalyticsInitializer(ISAnalyticsConfigFile configFile,
                           ISAnalyticsInitConfigurationRepository initConfigRepository,
                           ISAnalyticsEventsManager eventsManager) {
        mInitConfigRepository = initConfigRepository;
        mEventsManager = eventsManager;
    }

    void addInitResponseParamsListener(IInitResponseParamsListener listener) {
        mListeners.add(listener);
    }

    void performInit(Context context, String sessionId, ISAnalyticsAppResourcesManager appResourcesManager) {
        // Everything after the fetch happens inside this callback; performInit itself returns
        // nothing.
        mInitConfigRepository.getConfiguration(context, new RepositoryCallback<ISAnalyticsInitResponseData>() {
            @Override
            public void onComplete(ISAnalyticsInitResponseData data) {
                mEventsManager.fetchInitParamsSucceeded(data);
                // The response's activation value decides setIsEventsEnabled, and this comes after
                // the manager has received the full data.
                mEventsManager.setIsEventsEnabled(data.activation);
                // Listeners hear of the response only after the events manager has been updated.
                for (IInitResponseParamsListener listener : mListeners) {
                    listener.fetchInitParamsSucceeded(data);
                }
            }
        });
    }
}
