/*
 * Collects user metadata supplied before init into a map keyed by each key's description. It
 * exposes the map as JSON without the IAP_USER entry, and it exposes that entry separately as a
 * purchased-user flag.
 */
package com.ironsource.analyticssdk.repository;

import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadataKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ISAnalyticsPreInitConfigRepository {

    /**
     * A later entry whose key has the same description replaces the earlier value.
     */
    private Map<String, Object> mMetadataMap = new HashMap<>();

    /**
     * A null list is ignored, and entries with a null key or null value are skipped.
     */
    public void addMetaDataList(List<ISAnalyticsMetadata> metaDataList) {

        if (metaDataList != null) {

            for (int i = 0; i < metaDataList.size(); i++) {

                Object value = metaDataList.get(i).getMetaDataValue();
                ISAnalyticsMetadataKey key = metaDataList.get(i).getMetaDataKey();

                if (key != null && value != null) {
                    mMetadataMap.put(key.getDescription(), value);
                }
            }
        }
    }

    public JSONObject getMetaData() {

        // Works on a copy, so removing IAP_USER here leaves the stored map unchanged.
        Map<String, Object> map = new HashMap<>(mMetadataMap);

        if (map.containsKey(ISAnalyticsMetadataKey.IAP_USER.getDescription())) {
            map.remove(ISAnalyticsMetadataKey.IAP_USER.getDescription());
        }

        return new JSONObject(map);

    }

    public boolean isPurchasedUser() {

        String isPurchasedUserKey = ISAnalyticsMetadataKey.IAP_USER.getDescription();
        boolean isPurchasedUser = false;

        if (mMetadataMap.containsKey(isPurchasedUserKey)) {
            // Unboxes the stored value as a Boolean; the result is false when IAP_USER was never
            // added.
            isPurchasedUser = (boolean) mMetadataMap.get(isPurchasedUserKey);
        }

        return isPurchasedUser;

    }

}
