/*
 * Checks the init sequence against a local AnalyticsServer. Settings are made first; an init with
 * the key "ab" and an event after it must send no request at all. A second init with "abc12" must
 * produce an init GET whose query carries the app key, the URL-encoded user id and MD5 hashes of
 * the app resources and IAP settings JSON. After backgrounding, one 203 and one 202 event must
 * arrive and no progress event.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class ISAnalyticsInitTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as a positive number and drops leading zero
        // bytes, so %032x pads the hex back to 32 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void initIsRefusedUntilValidThenFetchesConfigurationAndSendsToItsEventsUrl() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // The space in this id must appear as %20 in the init query.
        ISAnalytics.setAppUserId("player 1");
        ISAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCIES, Arrays.asList("gold", "gems"));
        ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_ITEMS, Collections.singletonList("gem_pack"));
        ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.ITEM_CATEGORIES, Collections.singletonList("gems"));
        ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_PLACEMENTS, Collections.singletonList("shop"));

        // A two-character key; the init after it and the event reported next must send nothing.
        ISAnalytics.initWithAppKey(app, "ab");
        ISAnalytics.updateProgress(ISAnalyticsProgressState.STARTED, "world1", null, null, 1);
        Thread.sleep(500);
        // No request at all within 500 ms, neither an init nor the progress event.
        assertTrue(server.requests.isEmpty());

        ISAnalytics.initWithAppKey(app, "abc12");
        String init = TestServer.awaitInitRequest(server);
        // The hashed JSON is compared in exactly this key order, rcu alone for resources and pi,
        // ic, pp for purchases, so any other order or spacing would change the MD5 and fail the
        // check.
        assertTrue(init, init.startsWith("GET /analytics/v" + ISAnalytics.getSdkVersion() + "?appKey=abc12&auId=player%201"
                + "&ar=" + md5("{\"rcu\":[\"gold\",\"gems\"]}") + "&iap=" + md5("{\"pi\":[\"gem_pack\"],\"ic\":[\"gems\"],\"pp\":[\"shop\"]}")));

        activity.pause().stop();
        // After the activity is backgrounded, one 203 event must arrive.
        TestServer.awaitEvents(server, 203, 1);
        assertEquals(1, TestServer.events(server, 202).size());
        // The progress event reported before the valid init never reaches the server.
        assertTrue(TestServer.events(server, 400).isEmpty());
    }
}
