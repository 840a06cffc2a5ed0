/*
 * Wraps one user metadata entry as a key and value pair, built through typed constructors. Each
 * constructor accepts only the keys listed for its value type. When the key does not fit the type,
 * or the value is empty or null, the pair stays null and both getters return null. Gender and
 * login type use the enum constructors, which always store a one-letter code under their own fixed
 * key.
 */
package com.ironsource.analyticssdk.userInfo;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ISAnalyticsMetadata {

    public enum GENDER {
        /**
         * toString returns the code, e.g. FEMALE gives "F", and that code is what gets stored as
         * the value.
         */
        MALE("M"), FEMALE("F"), OTHER("O");

        private final String name;

        private GENDER(String s) {
            name = s;
        }

        public String toString() {
            return this.name;
        }
    }

    public enum LOGIN_TYPE_VALUE {
        FACEBOOK("F"), GOOGLE("G"), EMAIL("E"), APP("A"), OTHER("O");

        private final String name;

        private LOGIN_TYPE_VALUE(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * These per-type key lists fill the allow sets below. A key is accepted by a constructor only
     * if it appears in the list for that value type.
     */
    private final ISAnalyticsMetadataKey[] stringsArr = {ISAnalyticsMetadataKey.ACHIEVEMENT};
    private final ISAnalyticsMetadataKey[] boolArr = {ISAnalyticsMetadataKey.IS_SUBSCRIBED, ISAnalyticsMetadataKey.IAP_USER};

    private final ISAnalyticsMetadataKey[] intArr = {ISAnalyticsMetadataKey.AGE};
    private final ISAnalyticsMetadataKey[] dateArr = {ISAnalyticsMetadataKey.FIRST_LOGIN, ISAnalyticsMetadataKey.CREATION_DATE};
    private final Set<ISAnalyticsMetadataKey> allowString = new HashSet<>(Arrays.asList(stringsArr));
    private final Set<ISAnalyticsMetadataKey> allowBoolean = new HashSet<>(Arrays.asList(boolArr));
    private final Set<ISAnalyticsMetadataKey> allowInt = new HashSet<>(Arrays.asList(intArr));
    private final Set<ISAnalyticsMetadataKey> allowDate = new HashSet<>(Arrays.asList(dateArr));

    /**
     * This stays null when a constructor rejects its input, and a null pair means the metadata
     * holds nothing.
     */
    private Pair<ISAnalyticsMetadataKey, Object> mMetaDataPair;


    public ISAnalyticsMetadataKey getMetaDataKey() {
        if (mMetaDataPair == null) {
            return null;
        }
        return mMetaDataPair.first;
    }

    public Object getMetaDataValue() {
        if (mMetaDataPair == null) {
            return null;
        }
        return mMetaDataPair.second;
    }

    public ISAnalyticsMetadata(ISAnalyticsMetadataKey metaDataKey, String metaDataValue) {
        // An empty or null string is dropped as well as a key of the wrong type. ACHIEVEMENT is
        // the only key allowed here.
        if (allowString.contains(metaDataKey) && !TextUtils.isEmpty(metaDataValue)) {
            mMetaDataPair = new Pair<>(metaDataKey, metaDataValue);
        }
    }


    public ISAnalyticsMetadata(GENDER gender) {
        mMetaDataPair = new Pair<>(ISAnalyticsMetadataKey.GENDER, gender.toString());
    }

    public ISAnalyticsMetadata(LOGIN_TYPE_VALUE loginType) {
        mMetaDataPair = new Pair<>(ISAnalyticsMetadataKey.LOGIN_TYPE, loginType.toString());
    }

    /**
     * Only AGE passes here, so, for example, new ISAnalyticsMetadata(IS_SUBSCRIBED, 5) leaves the
     * pair null.
     */
    public ISAnalyticsMetadata(ISAnalyticsMetadataKey metaDataKey, int metaDataValue) {
        if (!allowInt.contains(metaDataKey)) {
            return;
        }
        mMetaDataPair = new Pair<>(metaDataKey, metaDataValue);
    }

    public ISAnalyticsMetadata(ISAnalyticsMetadataKey metaDataKey, Date metaDataValue) {
        if (!allowDate.contains(metaDataKey) || metaDataValue == null) {
            return;
        }
        // Dates are stored as epoch milliseconds (a long), not as Date objects.
        mMetaDataPair = new Pair<>(metaDataKey, metaDataValue.getTime());
    }

    public ISAnalyticsMetadata(ISAnalyticsMetadataKey metaDataKey, boolean metaDataValue) {
        if (!allowBoolean.contains(metaDataKey)) {
            return;
        }
        mMetaDataPair = new Pair<>(metaDataKey, metaDataValue);
    }

}
