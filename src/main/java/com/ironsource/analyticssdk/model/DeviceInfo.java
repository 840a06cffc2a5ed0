/*
 * Plain data holder for device, locale and network attributes sent with analytics.
 * ISAnalyticsDeviceInfoRepository.getDeviceData fills every field except advId and advIdType.
 */
package com.ironsource.analyticssdk.model;

public class DeviceInfo {

    public String deviceOS;
    public String deviceOSVersion;
    public String deviceModel;
    public String deviceMake;
    public String connectionType;
    public String deviceLanguage;
    /**
     * Starts as "0", so the field is never null unless a caller assigns null.
     */
    public String advId = "0";
    public AdvIdType advIdType;
    public String carrier;
    public String isoCountryCode;
    public String timeZone;
    public int gmtMinOffset;
    public int countryCode;
    public int networkCode;

    public enum AdvIdType {
        TYPE_GAID("GAID"),
        TYPE_UUID("UUID");

        private final String name;

        AdvIdType(String s) {
            name = s;
        }

        /**
         * Case-sensitive match against the label, so "gaid" does not match TYPE_GAID.
         */
        public boolean equalsName(String other) {
            return name.equals(other);
        }

        /**
         * Returns the label, so string concatenation yields "GAID" or "UUID" rather than the
         * constant name.
         */
        public String toString() {
            return this.name;
        }
    }
}
