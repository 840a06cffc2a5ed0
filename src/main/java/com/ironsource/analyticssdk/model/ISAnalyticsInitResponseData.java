/*
 * Holds init settings parsed from a server or cached reply; the field initialisers are the values
 * used when nothing sets them.
 */
package com.ironsource.analyticssdk.model;

public class ISAnalyticsInitResponseData {

    public long sessionIntervalMS = -1;
    public long heartbeatIntervalMS = -1;
    public boolean activation = true;
    public String outcome = "";
    public boolean appResourcesExist = false;
    public boolean iapSettingsExist = false;

}
