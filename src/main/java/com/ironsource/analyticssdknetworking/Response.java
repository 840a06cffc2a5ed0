package com.ironsource.analyticssdknetworking;

/**
 * The status code and body of one HTTP request.
 */
public class Response {
    /**
     * data is never null when ISHttpService fills it; it is empty without a body.
     */
    public int responseCode;
    public byte[] data;
}
