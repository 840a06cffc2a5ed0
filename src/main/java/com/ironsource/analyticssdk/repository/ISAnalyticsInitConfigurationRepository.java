/*
 * Fetches the init configuration on a background executor and delivers it through a
 * RepositoryCallback. The request query string carries the app key, auId and MD5 hashes of app
 * resources and IAP settings. If the reply is not a 200 with a body, a reply cached in
 * SharedPreferences is used, but only when it was stored under the same app key. Each body that is
 * used is re-saved together with the current app key and then parsed into
 * ISAnalyticsInitResponseData. If any step throws, the callback receives defaults.
 */
package com.ironsource.analyticssdk.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdknetworking.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsInitConfigurationRepository {

    /**
     * Read once at class load. The system property replaces the default host, and getBaseUrl later
     * appends the SDK version and "?".
     */
    private final static String URL_PREFIX = System.getProperty("isanalytics.server", "https://init.analytics.example") + "/analytics/v";
    private static final String SHARED_PREFERENCES_NAME = "ISAnalytics_Shared_Preferences";
    private final static String LAST_RESPONSE = "last_response";
    private final static String APPKEY = "appKey";
    private final static String RESPONSE_KEY = "response";

    Executor mExecutor;
    ISAnalyticsAppResourcesManager mAppResourcesManager;
    ISAnalyticsInAppPurchaseSettingsManager mIAPSettingsManager;
    private final ISAnalyticsConfigFile mConfigFile;

    public ISAnalyticsInitConfigurationRepository(ISAnalyticsConfigFile configFile, Executor executor,
                                                  ISAnalyticsAppResourcesManager appResourcesManager,
                                                  ISAnalyticsInAppPurchaseSettingsManager iapSettingsManager) {
        mConfigFile = configFile;
        mExecutor = executor;
        mAppResourcesManager = appResourcesManager;
        mIAPSettingsManager = iapSettingsManager;
    }

    /**
     * Returns "" when nothing has been stored yet.
     */
    private String getLastResponse(Context context) {

        SharedPreferences prefs = context
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String lastResponse = prefs.getString(LAST_RESPONSE, "");
        return lastResponse;

    }

    /**
     * Stores the reply wrapped as {"appKey": ..., "response": ...}, so a later run under a
     * different app key rejects it. apply() writes asynchronously.
     */
    private synchronized void saveLastResponse(Context context, String responseString) throws JSONException {

        SharedPreferences prefs = context
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_RESPONSE, new JSONObject().put(APPKEY, mConfigFile.getApplicationKey()).put(RESPONSE_KEY, responseString).toString());
        editor.apply();

    }

    /**
     * Never returns null: an absent ("") or malformed stored string fails to parse and yields an
     * empty object.
     */
    private JSONObject getCachedInitResponse(Context context) {

        JSONObject cachedInitResponseJsonObject;
        String json = getLastResponse(context);

        try {

            cachedInitResponseJsonObject = new JSONObject(json);

        } catch (JSONException e) {
            cachedInitResponseJsonObject = new JSONObject();
        }

        return cachedInitResponseJsonObject;

    }


    /**
     * Returns immediately; the callback runs on the executor thread, not on the caller's thread.
     */
    public void getConfiguration(final Context context, final RepositoryCallback<ISAnalyticsInitResponseData> repositoryCallback) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Defaults are assigned first so that the callback still gets a usable object if
                // any later step throws.
                ISAnalyticsInitResponseData initResponseData = ISAnalyticsInitResponseDao.defaultInitConfig();

                try {

                    ArrayList<Pair<String, String>> headers = new ArrayList();
                    headers.add(new Pair("Content-Type", "application/json"));

                    // Despite the name, this is the URL-encoded query string, for example
                    // "appKey=...&auId=...&ar=<md5>".
                    String data = ISAnalyticsServerURL.getInitRequestURL(mConfigFile, mAppResourcesManager, mIAPSettingsManager);
                    if (null == data) {
                        // Leaves without invoking the callback.
                        return;
                    }

                    // Builds URL_PREFIX followed by the SDK version and "?".
                    String baseUrl = ISAnalyticsServerURL.getBaseUrl(URL_PREFIX, mConfigFile.getSdkVersion());

                    ISAnalyticsInitRequestExecutor requestExecutor = new ISAnalyticsInitRequestExecutor(baseUrl, data, headers);

                    Response response = requestExecutor.sendRequest();
                    // sendRequest returns null when the request threw. An empty Response takes its
                    // place, so the check below reads fields instead of dereferencing null.
                    if (response == null) {
                        response = new Response();
                    }

                    // Only exactly 200 with a non-empty body counts; 201 or an empty 200 falls
                    // back to the cache.
                    boolean validData = response.responseCode == 200 && response.data != null && response.data.length > 0;
                    if (!validData) {

                        // Substitutes the cached reply, but only if it was saved under the current
                        // app key.
                        String cachedResponse = getCachedResponse(context);
                        response.data = cachedResponse.getBytes();

                    }

                    if (response.data != null && response.data.length > 0) {

                        String dataAsString = new String(response.data, StandardCharsets.UTF_8);
                        // Saved before parsing, so a body that fails to parse is still written to
                        // the cache.
                        saveLastResponse(context, dataAsString);

                        JSONObject jsonResponse = new JSONObject(dataAsString);
                        initResponseData = ISAnalyticsInitResponseDao.fromJson(jsonResponse);
                    }

                } catch (Exception e) {
                }

                // Receives the parsed data, or defaults when anything above threw.
                repositoryCallback.onComplete(initResponseData);

            }
        });
    }

    /**
     * Returns the cached reply only when both stored fields are non-empty and the stored app key
     * equals the current one; otherwise returns null.
     */
    private String getCachedResponse(Context context) {

        String cachedAppKey = getCachedValueByKeyOfCachedInitResponse(context, APPKEY);
        String cachedResponse = getCachedValueByKeyOfCachedInitResponse(context, RESPONSE_KEY);

        if (TextUtils.isEmpty(cachedAppKey) || TextUtils.isEmpty(cachedResponse)) {
            return null;
        }

        boolean isValidCachedResponse = cachedAppKey.equals(mConfigFile.getApplicationKey());

        if (isValidCachedResponse) {
            return cachedResponse;
        }

        return null;

    }

    /**
     * optString yields "" for a missing key, which getCachedResponse treats as absent.
     */
    String getCachedValueByKeyOfCachedInitResponse(Context context, String key) {
        JSONObject lastResponse = getCachedInitResponse(context);
        return lastResponse.optString(key);
    }

    /**
     * Builds a new defaults object on each call, so callers may change it freely.
     */
    public ISAnalyticsInitResponseData getDefaultConfiguration() {
        return ISAnalyticsInitResponseDao.defaultInitConfig();
    }
}
