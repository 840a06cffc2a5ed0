/*
 * Reacts to a fetched init reply by uploading the app resources JSON and/or IAP settings JSON that
 * the reply marks as not present. The upload is a POST to the "/analytics/r" endpoint with the app
 * key in the query. It runs on this object's single-thread executor, and
 * ISAnalyticsRequestRunnable reports back to this same object, whose listener methods do nothing.
 */
package com.ironsource.analyticssdk.repository;

import android.util.Pair;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdk.network.IResponseListener;
import com.ironsource.analyticssdk.network.ISAnalyticsRequestRunnable;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsInitDataObjectManager implements IInitResponseParamsListener, IResponseListener {

    Executor mExecutor;

    private ISAnalyticsConfigFile configFile;
    private ISAnalyticsAppResourcesManager appResourcesManager;
    private ISAnalyticsInAppPurchaseSettingsManager mIAPSettingsManager;
    /**
     * The request URL becomes this prefix plus the SDK version, "?" and "appKey=<encoded key>".
     */
    private final static String URL_PREFIX = System.getProperty("isanalytics.server", "https://init.analytics.example") + "/analytics/r";

    public ISAnalyticsInitDataObjectManager(ISAnalyticsAppResourcesManager appResourcesManager,
                                            ISAnalyticsConfigFile configFile,
                                            ISAnalyticsInAppPurchaseSettingsManager iapSettingsManager) {

        // One worker thread per instance, so uploads run one at a time in submission order.
        mExecutor = Executors.newSingleThreadExecutor();
        this.configFile = configFile;
        this.appResourcesManager = appResourcesManager;
        this.mIAPSettingsManager = iapSettingsManager;

    }

    /**
     * Returns without uploading only when both flags are true; if either is false, the upload
     * carries just the missing parts.
     */
    @Override
    public void fetchInitParamsSucceeded(final ISAnalyticsInitResponseData initResponseDao) {

        boolean isAppResourceExist = initResponseDao.appResourcesExist;
        boolean isIapSettingsExist = initResponseDao.iapSettingsExist;

        if (isAppResourceExist && isIapSettingsExist) {
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    ArrayList<Pair<String, String>> headers = new ArrayList();
                    headers.add(new Pair("Content-Type", "application/json"));


                    Vector<Pair<String, String>> params = new Vector<>();
                    params.add(new Pair(ISAnalyticsInitConstants.APPLICATION_KEY, configFile.getApplicationKey()));

                    // Example: prefix + sdkVersion + "?appKey=" + the URL-encoded application key.
                    String URL = ISAnalyticsServerURL.getUrlWithParams(URL_PREFIX, configFile.getSdkVersion(), params);

                    String data = createInitDataString(initResponseDao);

                    // Passes this manager as the listener, so the no-op callbacks below receive
                    // the result.
                    ISAnalyticsRequestRunnable request = new ISAnalyticsRequestRunnable(URL, data, headers, ISAnalyticsInitDataObjectManager.this);

                    // Called directly rather than submitted, so the POST runs on the current
                    // executor thread with no extra thread.
                    request.run();

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Produces {"he":{"ar":...,"iap":...}} holding only the parts whose flag is false; with both
     * false, both are included.
     */
    private String createInitDataString(ISAnalyticsInitResponseData initResponseDao) throws JSONException {

        JSONObject hashExistJson = new JSONObject();
        if (!initResponseDao.appResourcesExist) {
            hashExistJson.put(ISAnalyticsInitConstants.APP_RESOURCES_KEY, appResourcesManager.getResourceJson());
        }
        if (!initResponseDao.iapSettingsExist) {
            hashExistJson.put(ISAnalyticsInitConstants.IAP_SETTINGS_KEY, mIAPSettingsManager.getIAPSettings());
        }

        JSONObject dataToPush = new JSONObject();
        dataToPush.put(ISAnalyticsInitConstants.HASH_EXIST_KEY, hashExistJson);

        return dataToPush.toString();

    }

    /**
     * Empty, so a successful upload triggers no further action.
     */
    @Override
    public void onResponseSuccess() {
    }

    /**
     * Empty, so a failed upload is neither retried nor recorded.
     */
    @Override
    public void onResponseFailed(int errorCode) {
    }
}
