/*
 * Registers the known item, category and placement for in-app purchases before init, then sends
 * four purchases. Each known item paid in USD is expected to give event 500, with pft true only
 * the first time. Of the unknown item and the EUR purchase, exactly one event 501 is expected in
 * all.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class UserPurchaseTest {

    @Test
    public void knownPurchaseInUsdGives500FirstTimeOnceAndOtherCurrencyGives501WithTheNextBatch() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_ITEMS, Collections.singletonList("gem_pack"));
        ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.ITEM_CATEGORIES, Collections.singletonList("currency"));
        ISAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_PLACEMENTS, Collections.singletonList("shop"));
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        // "sword" is not in the registered item list, so no event 500 is expected for it.
        ISAnalytics.updateUserPurchase("sword", "currency", 4.99f, "USD", "shop");
        ISAnalytics.updateUserPurchase("gem_pack", "currency", 4.99f, "USD", "shop");
        ISAnalytics.updateUserPurchase("gem_pack", "currency", 4.99f, "EUR", "shop");
        ISAnalytics.updateUserPurchase("gem_pack", "currency", 4.99f, "USD", "shop");

        List<JSONObject> purchases = TestServer.awaitEvents(server, 500, 2);
        assertEquals(2, purchases.size());
        // events() is read here without waiting, once two 500s are in, so the 501 must already
        // have arrived in the same batch or an earlier one.
        assertEquals(1, TestServer.events(server, 501).size());
        assertEquals("gem_pack", purchases.get(0).getString("it"));
        assertEquals("USD", purchases.get(0).getString("cur"));
        // pft is expected to be true for the first gem_pack purchase in USD and false for the
        // repeat.
        assertTrue(purchases.get(0).getBoolean("pft"));
        assertFalse(purchases.get(1).getBoolean("pft"));
    }
}
