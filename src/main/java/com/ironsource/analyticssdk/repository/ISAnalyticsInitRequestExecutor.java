/*
 * Wraps one GET call to the init endpoint and turns any exception into a null Response.
 */
package com.ironsource.analyticssdk.repository;

import android.util.Pair;

import com.ironsource.analyticssdknetworking.ISHttpService;
import com.ironsource.analyticssdknetworking.Response;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ISAnalyticsInitRequestExecutor implements Callable {

    private String mUrl;
    private String mData;
    private ArrayList<Pair<String, String>> mHeaders;

    public ISAnalyticsInitRequestExecutor(String url, String data, ArrayList<Pair<String, String>> headers){

        this.mUrl = url;
        this.mHeaders = headers;
        this.mData = data;

    }

    /**
     * Returns null when the request throws, so callers must handle null; getConfiguration replaces
     * it with an empty Response.
     */
    public Response sendRequest() {

        Response response = null;
        try {

            response = ISHttpService.sendGETRequest(mUrl, mData, mHeaders);
        } catch (Exception ex){
        }

        return response;
    }

    /**
     * Lets the request be submitted as a Callable; getConfiguration calls sendRequest directly
     * instead.
     */
    @Override
    public Object call() throws Exception {
        return sendRequest();
    }
}
