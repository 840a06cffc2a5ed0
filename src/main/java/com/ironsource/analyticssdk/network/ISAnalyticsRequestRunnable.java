/*
 * Sends one POST with a body and headers, then reports the result to an IResponseListener. Only a
 * status from 200 to 299 counts as success; any other status is passed on as-is, and any exception
 * becomes -1.
 */
package com.ironsource.analyticssdk.network;

import android.util.Pair;

import com.ironsource.analyticssdknetworking.ISHttpService;
import com.ironsource.analyticssdknetworking.Response;

import java.util.ArrayList;

public class ISAnalyticsRequestRunnable implements Runnable{

    private IResponseListener listener;
    private String mUrl;
    private String mData;
    private ArrayList<Pair<String, String>> mHeaders;


    public ISAnalyticsRequestRunnable(String url, String data, ArrayList<Pair<String, String>> headers, IResponseListener listener){

        this.mUrl = url;
        this.mHeaders = headers;
        this.mData = data;
        this.listener = listener;

    }

    @Override
    public void run() {
        // Runs on whichever thread calls run(); ISAnalyticsInitDataObjectManager calls it directly
        // on its own executor thread.
        sendRequest(mUrl, mData, mHeaders);
    }

    private void sendRequest(String url, String data, ArrayList<Pair<String, String>> headers){
        try {

            Response response = ISHttpService.sendPOSTRequest(url, data, headers);

            // Both bounds are inclusive, so 204 is a success and 304 is reported as failure with
            // code 304.
            if (response.responseCode >= 200 && response.responseCode <= 299){
                listener.onResponseSuccess();
            } else {
                listener.onResponseFailed(response.responseCode);
            }

        } catch (Exception ex){
            // Covers exceptions from the send itself and from reading the returned response.
            listener.onResponseFailed(-1);
        }
    }

}
