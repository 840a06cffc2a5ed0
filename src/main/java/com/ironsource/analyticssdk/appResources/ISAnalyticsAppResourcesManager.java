package com.ironsource.analyticssdk.appResources;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app resources set before init, as a list of values per resource type.
 */
public class ISAnalyticsAppResourcesManager {
    /**
     * An EnumMap iterates in declaration order, so the JSON hashed for the init request keeps one
     * key order.
     */
    private final Map<ISAnalyticsResourceType, List<String>> mAppResources = new EnumMap<>(ISAnalyticsResourceType.class);

    public void setAppResource(ISAnalyticsResourceType type, String value) {
        List<String> values = mAppResources.get(type);
        if (values == null) {
            values = new ArrayList<>();
            mAppResources.put(type, values);
        }
        // Duplicates are kept: setting "gold" twice lists it twice.
        values.add(value);
    }

    /**
     * contains() compares with equals, so the match is case-sensitive.
     */
    public boolean isAppResourceExists(ISAnalyticsResourceType type, String value) {
        List<String> values = mAppResources.get(type);
        return values != null && values.contains(value);
    }

    /**
     * One array of values per type, keyed by its short code; an empty object when nothing was set.
     */
    public JSONObject getResourceJson() {
        JSONObject resources = new JSONObject();
        for (Map.Entry<ISAnalyticsResourceType, List<String>> entry : mAppResources.entrySet()) {
            try {
                resources.put(entry.getKey().toString(), new JSONArray(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resources;
    }
}
