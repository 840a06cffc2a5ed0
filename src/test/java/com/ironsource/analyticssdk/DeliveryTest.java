/*
 * Tests delivery end to end against a local AnalyticsServer. After init the server is stopped so a
 * progress event cannot be sent, and the SDK's SQLite table is read directly to see that event
 * kept. The server is then restarted on the same port, and the kept event must arrive ahead of the
 * next one. Finally 5000 older events are planted straight into storage; they must all be
 * delivered, and the progress events on either side of them must still arrive in order.
 */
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
    public void eventsOfAFailedBatchAreKeptInSqliteAndSentWithTheNextBatchAndThoseOverTheBatchLimitLater() throws Exception {
        AnalyticsServer server = TestServer.start(600000, 300000);
        Application app = RuntimeEnvironment.getApplication();
        ISAnalytics.initWithAppKey(app, "abc12");
        TestServer.awaitInitRequest(server);
        // Waiting for the 202 event before the stop means the storage check below sees only the
        // event made afterwards.
        TestServer.awaitEvents(server, 202, 1);

        server.stop();
        ISAnalytics.updateProgress(ISAnalyticsProgressState.STARTED, "world1", null, null, 1);
        // Gives the send attempt time to fail before the table is read.
        Thread.sleep(1000);
        // A second storage manager, over a new DbHelper for the same application, reads the table
        // the SDK writes to.
        ISAnalyticsEventsDataBaseStorageManager storage = new ISAnalyticsEventsDataBaseStorageManager(
                new ISAnalyticsEventsStorage(new ISAnalyticsDbHelper(app)));
        List<Integer> stored = new ArrayList<>();
        for (EventData event : storage.getAllEvents()) {
            stored.add(event.getEventId());
        }
        // Only the progress event is in storage; the 202 event delivered before the stop is not
        // waiting again.
        assertEquals(List.of(400), stored);

        // Reuses the stopped server's port so the SDK's requests reach the new instance.
        AnalyticsServer restarted = AnalyticsServer.start(server.getPort(), 600000, 300000);
        ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world1", null, null, 2);
        // Both progress events must arrive, the kept one with score 1 ahead of the new one with
        // score 2.
        List<JSONObject> progress = TestServer.awaitEvents(restarted, 400, 2);
        assertEquals(1, progress.get(0).getInt("sc"));
        assertEquals(2, progress.get(1).getInt("sc"));

        // 5000 older events wait in SQLite, so the next one is over the batch limit of 5000.
        List<EventData> older = new ArrayList<>();
        for (long time = 1; time <= 5000; time++) {
            // Each has id 300 and its own time value, from 1 to 5000.
            older.add(new EventData(300, null, null, time));
        }
        storage.logEvents(older);
        ISAnalytics.updateProgress(ISAnalyticsProgressState.STARTED, "world2", null, null, 3);
        // All 5000 planted events must reach the server.
        TestServer.awaitEvents(restarted, 300, 5000);
        ISAnalytics.updateProgress(ISAnalyticsProgressState.COMPLETED, "world2", null, null, 4);
        progress = TestServer.awaitEvents(restarted, 400, 4);
        // The event reported after the 5000 were planted is not lost: it arrives third, ahead of
        // score 4.
        assertEquals(3, progress.get(2).getInt("sc"));
        assertEquals(4, progress.get(3).getInt("sc"));
    }
}
