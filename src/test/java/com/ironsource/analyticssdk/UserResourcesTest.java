/*
 * Registers known currencies, placements and user actions before init, then sends three resource
 * updates. A zero amount is expected to send nothing. An update with an unknown currency and a
 * malformed action is expected to give event 301. A fully known update is expected to give event
 * 300 with all its fields.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceAction;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class UserResourcesTest {

    @Test
    public void knownResourcesGive300UnknownOnesGive301WithTheNextBatchAndAZeroAmountSendsNothing() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        ISAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCIES, Collections.singletonList("gold"));
        ISAnalytics.setAppResources(ISAnalyticsResourceType.PLACEMENTS, Collections.singletonList("shop"));
        ISAnalytics.setAppResources(ISAnalyticsResourceType.USERACTIONS, Collections.singletonList("level_reward"));
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        // Amount 0 is expected to be dropped, so only the update of 100 below counts for event
        // 300.
        ISAnalytics.updateUserResources(ISAnalyticsResourceAction.EARNED, 0, "gold", "shop", "level_reward");
        // "gems" is not registered, and "bad-action!" is expected to come back as INVALID_VALUE in
        // the event.
        ISAnalytics.updateUserResources(ISAnalyticsResourceAction.SPENT, 5, "gems", "shop", "bad-action!");
        ISAnalytics.updateUserResources(ISAnalyticsResourceAction.EARNED, 100, "gold", "shop", "level_reward");

        List<JSONObject> known = TestServer.awaitEvents(server, 300, 1);
        // Read without waiting once event 300 is in, so event 301 must have arrived in the same
        // batch or an earlier one; get(0) throws if none did.
        JSONObject unknown = TestServer.events(server, 301).get(0);
        assertEquals("gems", unknown.getString("rcu"));
        assertEquals("INVALID_VALUE", unknown.getString("ua"));
        // The 301 event is expected to carry only the currency and the action, with no placement
        // and no amount.
        assertFalse(unknown.has("rpl"));
        assertFalse(unknown.has("ram"));

        assertEquals(1, known.size());
        JSONObject event = known.get(0);
        // Short keys as asserted: rac action, ram amount, rcu currency, rpl placement, ua user
        // action.
        assertEquals(ISAnalyticsResourceAction.EARNED.getValue(), event.getInt("rac"));
        assertEquals(100, event.getInt("ram"));
        assertEquals("gold", event.getString("rcu"));
        assertEquals("shop", event.getString("rpl"));
        assertEquals("level_reward", event.getString("ua"));
    }
}
