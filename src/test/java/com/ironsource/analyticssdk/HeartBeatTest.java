package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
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
public class HeartBeatTest {

    @Test
    public void heartbeatsFollowInTheForegroundAtTheServersIntervalAndStopInTheBackground() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 100);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ISAnalytics.initWithAppKey(RuntimeEnvironment.getApplication(), "abc12");
        TestServer.awaitInitRequest(server);

        activity.pause().stop();
        activity.restart().resume();
        Thread.sleep(1000);
        activity.pause().stop();
        long backgroundAt = System.currentTimeMillis();
        Thread.sleep(1000);
        long foregroundAt = System.currentTimeMillis();
        activity.restart().resume();

        TestServer.awaitEvents(server, 202, 3);
        List<JSONObject> heartbeats = TestServer.events(server, 220);
        assertTrue(heartbeats.size() >= 5);
        for (JSONObject heartbeat : heartbeats) {
            assertEquals(100, heartbeat.getLong("duration"));
            long time = heartbeat.getLong("timestamp");
            assertTrue(time < backgroundAt || time > foregroundAt);
        }
    }
}
