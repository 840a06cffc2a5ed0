/*
 * Posts a prepared JSON string to a URL on whatever thread runs it, then reports the outcome to an
 * optional listener. The listener also gets back, unchanged, the list the caller passed in, so the
 * caller can tell which events the result belongs to.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.util.Pair;

import com.ironsource.analyticssdknetworking.ISHttpService;
import com.ironsource.analyticssdknetworking.Response;

import java.util.ArrayList;

/**
 * inside this class there is the functionality of sending the events to the backend
 */
public class EventsSenderRunnable implements Runnable {
    private static final String CONTENT_TYPE_FIELD = "Content-Type";
    private static final String APPLICATION_JSON = "application/json";

    private IEventsSenderResultListener mResultListener;
    private ArrayList mExtraData;
    private String mUrl, mData;


    public EventsSenderRunnable(IEventsSenderResultListener resultListener, String data, String backupUrl, ArrayList extraData) {
        mResultListener = resultListener;
        mExtraData = extraData;
        mUrl = backupUrl;
        mData = data;
    }

    @Override
    public void run() {
        ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
        headers.add(new Pair<String, String>(CONTENT_TYPE_FIELD, APPLICATION_JSON));

        // A thrown exception leaves the response null. A network failure and any status other than
        // 200, including other 2xx codes, therefore both report failure.
        Response backupResponse = null;
        try {
            backupResponse = ISHttpService.sendPOSTRequest(mUrl, mData, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no listener the outcome is dropped. Otherwise the listener is called even when the
        // request threw.
        if (mResultListener != null) {
            boolean isSuccess = backupResponse != null && backupResponse.responseCode == 200;
            mResultListener.onEventsSenderResult(mExtraData, isSuccess);
        }
    }
}
