/*
 * Sets the app user id, user metadata and privacy before init, then changes all three after init,
 * and checks what the batch holding a progress event carries. The user id and metadata are
 * expected to be the values set before init, while privacy is expected to be the latest.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadataKey;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    @Test
    public void batchesCarryTheUserDataSetBeforeInitAndTheLatestPrivacy() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        ISAnalytics.setAppUserId("player_1");
        // IAP_USER is expected to appear in the batch as the top-level pu, not inside md.
        ISAnalytics.setUserInfo(Arrays.asList(
                new ISAnalyticsMetadata(ISAnalyticsMetadataKey.AGE, 30),
                new ISAnalyticsMetadata(ISAnalyticsMetadataKey.IS_SUBSCRIBED, true),
                new ISAnalyticsMetadata(ISAnalyticsMetadataKey.IAP_USER, true)));
        ISAnalytics.setUserPrivacy(ISAnalyticsPrivacyRestriction.RESTRICTED_DATA, false, ISAnalyticsReason.GDPR);
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        // Of these changes made after init, only the privacy one is expected to reach the batch.
        ISAnalytics.setAppUserId("player_2");
        ISAnalytics.setUserInfo(Collections.singletonList(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.AGE, 40)));
        ISAnalytics.setUserPrivacy(ISAnalyticsPrivacyRestriction.AGE_RESTRICTION, true, ISAnalyticsReason.COPPA);
        // Queues a progress event so that a batch holding event 400 can be looked up below.
        ISAnalytics.updateProgress(ISAnalyticsProgressState.STARTED, "world1", null, null, 1);

        // lastBatchWith waits for event 400, then parses the last batch whose text contains
        // "eventId":400.
        JSONObject batch = TestServer.lastBatchWith(server, 400);
        assertEquals("player_1", batch.getString("auId"));
        JSONObject metadata = batch.getJSONObject("md");
        // AGE is expected under md as ag, and IS_SUBSCRIBED as sb.
        assertEquals(30, metadata.getInt("ag"));
        assertTrue(metadata.getBoolean("sb"));
        assertFalse(metadata.has("iu"));
        assertTrue(batch.getBoolean("pu"));
        JSONObject privacy = batch.getJSONObject("prv");
        // prv is expected to hold the restriction, the flag and the reason from the COPPA call
        // made after init, not from the GDPR one made before it.
        assertEquals(ISAnalyticsPrivacyRestriction.AGE_RESTRICTION.getValue(), privacy.getInt("pr"));
        assertTrue(privacy.getBoolean("isR"));
        assertEquals(ISAnalyticsReason.COPPA.getValue(), privacy.getInt("r"));
    }
}
