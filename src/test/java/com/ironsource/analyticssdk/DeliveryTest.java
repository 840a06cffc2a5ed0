package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsDbHelper;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsDataBaseStorageManager;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    @Test
    public void eventsOfAFailedBatchAreKeptInSqliteAndSentWithTheNextBatch() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        Application app = RuntimeEnvironment.getApplication();
        ISAnalytics.initWithAppKey(app, "abc12");
        TestServer.awaitInitRequest(server);
        TestServer.awaitEvents(server, 202, 1);

        server.stop();
        ISAnalytics.updateProgress(ISAnalyticsProgressState.STARTED, "world1", null, null, 1);
        Thread.sleep(1000);
        List<Integer> stored = new ArrayList<>();
        for (EventData event : new ISAnalyticsEventsDataBaseStorageManager(
                new ISAnalyticsEventsStorage(new ISAnalyticsDbHelper(app))).getAllEvents()) {
            stored.add(event.getEventId());
        }
        assertEquals(List.of(400), stored);

        AnalyticsServer restarted = AnalyticsServer.start(server.getPort(), 600000, 300000);
        ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world1", null, null, 2);
        List<JSONObject> progress = TestServer.awaitEvents(restarted, 400, 2);
        assertEquals(1, progress.get(0).getInt("sc"));
        assertEquals(2, progress.get(1).getInt("sc"));
    }
}
