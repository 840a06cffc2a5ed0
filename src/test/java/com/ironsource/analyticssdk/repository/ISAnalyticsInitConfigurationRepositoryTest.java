/*
 * Fetches the init configuration through ISAnalyticsInitConfigurationRepository and compares the
 * session interval. The first fetch comes from a running local server. With the server stopped,
 * the same app key is expected to get the value kept from the earlier answer, and a new app key
 * the default.
 */
package com.ironsource.analyticssdk.repository;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.TestServer;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class ISAnalyticsInitConfigurationRepositoryTest {

    /**
     * Builds a new config file and repository on each call, so only what the SDK kept between
     * calls can carry an earlier answer over; the callback completes a future, and the wait is
     * capped at 20 seconds.
     */
    private static long fetchSessionInterval(String appKey) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ISAnalyticsConfigFile configFile = new ISAnalyticsConfigFile(app, appKey, new ISAnalyticsPreInitConfigRepository());
        ISAnalyticsInitConfigurationRepository repository = new ISAnalyticsInitConfigurationRepository(
                configFile, Executors.newFixedThreadPool(2), null, new ISAnalyticsInAppPurchaseSettingsManager());
        CompletableFuture<ISAnalyticsInitResponseData> result = new CompletableFuture<>();
        repository.getConfiguration(app, result::complete);
        return result.get(20, TimeUnit.SECONDS).sessionIntervalMS;
    }

    @Test
    public void unreachableServerFallsBackToTheResponseCachedForTheSameAppKeyThenToDefaults() throws Exception {
        // 1234 differs from the expected default of 600000, so a result of 1234 can only come from
        // the server's answer.
        AnalyticsServer server = TestServer.start(1234, 300000);
        assertEquals(1234, fetchSessionInterval("abc12"));

        server.stop();
        assertEquals(1234, fetchSessionInterval("abc12"));
        // "other12" was never fetched while the server ran, so the default of 600000 is expected.
        assertEquals(600000, fetchSessionInterval("other12"));
    }
}
