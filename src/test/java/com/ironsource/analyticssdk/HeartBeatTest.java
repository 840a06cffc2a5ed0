/*
 * Two checks on heartbeat reporting. The first uses a real server and activity lifecycle and
 * checks that every event with id 220 carries as its duration the 100 the server was started with,
 * and that none is stamped inside a one-second background window. The second drives
 * ISAnalyticsHeartBeatTimer directly with a counting runnable and checks that an interval of zero
 * schedules nothing while a later 50 ms interval does.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.analyticssdk.heartBeat.ISAnalyticsHeartBeatReportRunnable;
import com.ironsource.analyticssdk.heartBeat.ISAnalyticsHeartBeatTimer;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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

        // A background and foreground cycle right after init, before the one-second foreground
        // stretch in which heartbeats are counted.
        activity.pause().stop();
        activity.restart().resume();
        Thread.sleep(1000);
        activity.pause().stop();
        // These two timestamps bracket the background stretch; no heartbeat may fall between them.
        long backgroundAt = System.currentTimeMillis();
        Thread.sleep(1000);
        long foregroundAt = System.currentTimeMillis();
        activity.restart().resume();

        // Waits until three 202 events have arrived before heartbeats are read.
        TestServer.awaitEvents(server, 202, 3);
        List<JSONObject> heartbeats = TestServer.events(server, 220);
        // At 100 ms the one-second foreground stretch alone has room for about ten; five leaves
        // slack for scheduling delays.
        assertTrue(heartbeats.size() >= 5);
        for (JSONObject heartbeat : heartbeats) {
            assertEquals(100, heartbeat.getLong("duration"));
            long time = heartbeat.getLong("timestamp");
            // Both comparisons are strict, so a heartbeat stamped exactly at either bound fails.
            assertTrue(time < backgroundAt || time > foregroundAt);
        }
    }

    @Test
    public void anIntervalOfZeroSchedulesNoHeartbeatAndALaterPositiveOneDoes() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // run is replaced by a counter, so this runnable sends nothing and its null arguments are
        // never used by the test.
        ISAnalyticsHeartBeatTimer timer = new ISAnalyticsHeartBeatTimer(new ISAnalyticsHeartBeatReportRunnable(null, null) {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        });
        ISAnalyticsInitResponseData response = new ISAnalyticsInitResponseData();
        response.heartbeatIntervalMS = 0;
        timer.fetchInitParamsSucceeded(response);
        // Entering the foreground with an interval of 0 must not start anything: after 300 ms the
        // count is still 0.
        timer.appMovedToForeground();
        Thread.sleep(300);
        assertEquals(0, runs.get());

        // The same response object is reused with 50 ms and passed to the timer again.
        response.heartbeatIntervalMS = 50;
        timer.fetchInitParamsSucceeded(response);
        // Going to the background first, then back to the foreground, starts timing under the new
        // 50 ms interval.
        timer.appMovedToBackground();
        timer.appMovedToForeground();
        Thread.sleep(300);
        timer.appMovedToBackground();
        // 300 ms at 50 ms leaves room for about six runs; at least three allows for delays, and
        // the timer is sent to the background before the check.
        assertTrue(runs.get() >= 3);
    }
}
