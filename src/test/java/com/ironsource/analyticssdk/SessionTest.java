/*
 * Drives an activity through background and foreground under Robolectric with a 1500 ms session
 * interval, expecting event 203 when the app leaves the screen and event 202 on each return, where
 * a return within the interval keeps the session id and one after it gets a new id.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void backgroundEndsTheSessionAndForegroundKeepsItsIdUntilTheIntervalHasPassed() throws Exception {
        AnalyticsServer server = TestServer.start(1500, 300000);
        // setup() brings the activity to resumed before init, so the app is already on screen when
        // the SDK starts.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        activity.pause().stop();
        JSONObject end = TestServer.awaitEvents(server, 203, 1).get(0);
        // awaitInitRequest sleeps 500 ms after seeing the request, so the session is expected to
        // have lasted at least that long when it ends.
        assertTrue(end.toString(), end.getLong("duration") >= 500);
        activity.restart().resume();
        activity.pause().stop();
        Thread.sleep(2000);
        activity.restart().resume();

        // Expected order: the start before the first background, the quick return that keeps the
        // id, and the return after the 2000 ms sleep, which exceeds the 1500 ms interval and gets
        // a new id.
        List<JSONObject> starts = TestServer.awaitEvents(server, 202, 3);
        String sessionId = end.getString("sId");
        assertEquals(sessionId, starts.get(0).getString("sId"));
        assertEquals(sessionId, starts.get(1).getString("sId"));
        assertNotEquals(sessionId, starts.get(2).getString("sId"));
    }
}
