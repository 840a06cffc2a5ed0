/*
 * Checks that impression data reaches the server as event 600 carrying the mediation name under
 * medn and the data under imd, and that an update with an empty JSON object is expected to send
 * nothing at all.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;

import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class ImpressionDataTest {

    @Test
    public void impressionGives600AndEmptyDataSendsNothing() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        ISAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE, new JSONObject());
        ISAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE, new JSONObject().put("revenue", 0.01));

        // Only one event 600 is awaited, so the size check of exactly 1 below is what shows that
        // the empty object was dropped.
        TestServer.awaitEvents(server, 600, 1);
        List<JSONObject> impressions = TestServer.events(server, 600);
        assertEquals(1, impressions.size());
        assertEquals("ironSource", impressions.get(0).getString("medn"));
        assertEquals(0.01, impressions.get(0).getJSONObject("imd").getDouble("revenue"), 0);
    }
}
