/*
 * Builds URL query strings and base URLs for the init and upload endpoints. Values are URL-encoded
 * as UTF-8 with spaces as %20, while keys are used unencoded.
 */
package com.ironsource.analyticssdk.repository;

import android.util.Pair;

import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONObject;

public class ISAnalyticsServerURL {

    private static final String AMPERSAND = "&";
    private static final String EQUAL = "=";
    private static final String BASE_URL_SUFFIX = "?";
    private static final String AUID_KEY = "auId";
    private static final String APPLICATION_KEY = "appKey";
    private static final String APP_RESOURCES_KEY = "ar";
    private static final String IN_APP_PURCHASE_SETTINGS_KEY = "iap";


    /**
     * Builds "appKey=..&auId=.." and appends "ar" and "iap" MD5 hashes only when their JSON is
     * non-empty. A null appResourcesManager skips "ar", but iapSettingsManager is dereferenced
     * unconditionally.
     */
    public static String getInitRequestURL(ISAnalyticsConfigFile configFile,
                                           ISAnalyticsAppResourcesManager appResourcesManager,
                                           ISAnalyticsInAppPurchaseSettingsManager iapSettingsManager) throws UnsupportedEncodingException {

        Vector<Pair<String, String>> data = new Vector<>();
        data.add(new Pair(APPLICATION_KEY, configFile.getApplicationKey()));
        data.add(new Pair(AUID_KEY, configFile.getAuId()));
        if (appResourcesManager != null) {
            JSONObject appResourcesData = appResourcesManager.getResourceJson();
            if (appResourcesData.length() > 0) {
                String md5AppResources = ISAnalyticsInitUtils.getMD5(appResourcesData.toString());
                data.add(new Pair(APP_RESOURCES_KEY, md5AppResources));
            }
        }

        JSONObject iapSettingsJson = iapSettingsManager.getIAPSettings();
        if (iapSettingsJson.length() > 0) {
            String md5IAPSettings = ISAnalyticsInitUtils.getMD5(iapSettingsJson.toString());
            data.add(new Pair(IN_APP_PURCHASE_SETTINGS_KEY, md5IAPSettings));
        }

        String params = ISAnalyticsServerURL.createURLParams(data);

        return params;
    }

    /**
     * Joins pairs with "&" in vector order; an empty vector yields "". Example: ("k","a b")
     * becomes "k=a%20b".
     */
    private static String createURLParams(Vector<Pair<String, String>> params) throws UnsupportedEncodingException {
        String currentParam = "";
        for (Pair<String, String> par : params) {
            if (currentParam.length() > 0)
                currentParam += AMPERSAND;
            // URLEncoder turns spaces into "+"; the replace changes them to %20, and a literal "+"
            // in a value is already encoded as %2B.
            currentParam += par.first + EQUAL + URLEncoder.encode(par.second, "UTF-8").replaceAll("\\+", "%20");
        }
        return currentParam;
    }

    /**
     * Example: prefix + version + "?" + "appKey=abc".
     */
    static String getUrlWithParams(String baseUrlPrefix, String sdkVersion, Vector<Pair<String, String>> params) throws UnsupportedEncodingException {

        String params_str = createURLParams(params);

        return ISAnalyticsServerURL.getBaseUrl(baseUrlPrefix, sdkVersion) + params_str;
    }

    /**
     * The trailing "?" lets callers append a query string directly.
     */
    static String getBaseUrl(String baseUrlPrefix, String sdkVersion) {

        return baseUrlPrefix + sdkVersion + BASE_URL_SUFFIX;

    }

}
