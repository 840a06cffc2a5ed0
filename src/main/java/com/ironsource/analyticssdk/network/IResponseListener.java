package com.ironsource.analyticssdk.network;

/**
 * Callback for a POST request; success means any 2xx status code.
 */
public interface IResponseListener {
    void onResponseSuccess();
    /**
     * Receives the HTTP status code outside 200..299, or -1 when the request threw.
     */
    void onResponseFailed(int errorCode);
}
