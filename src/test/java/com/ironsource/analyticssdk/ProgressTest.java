/*
 * Checks that updateProgress sends event 400 only for valid input: of three calls, one with a
 * score of 100000 and one with the level name "world 1" are expected to be dropped, and the third
 * is expected to arrive with its first two levels, its state and its score.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @Test
    public void validProgressGives400AndAnOutOfRangeScoreOrInvalidLevelSendsNothing() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        // A score of 100000 is expected to be out of range, so this call sends nothing.
        ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world1", "level2", null, 100000);
        // The space in "world 1" is expected to make the level invalid.
        ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world 1", "level2", null, 10);
        // Only this call reaches the server; its third level "bad_level" is expected to be left
        // out of the event rather than block it, as the l3 check below shows.
        ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world1", "level2", "bad_level", 1200);

        TestServer.awaitEvents(server, 400, 1);
        List<JSONObject> progress = TestServer.events(server, 400);
        assertEquals(1, progress.size());
        JSONObject event = progress.get(0);
        assertEquals("world1", event.getString("l1"));
        assertEquals(ISAnalyticsProgressState.COMPLETED.getValue(), event.getInt("ps"));
        assertEquals(1200, event.getInt("sc"));
        assertEquals("level2", event.getString("l2"));
        assertFalse(event.has("l3"));
    }
}
