package com.ironsource.analyticssdk;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.AnalyticsServer;

/**
 * Starts the stand-in analytics server for a test and reads the events that reached it.
 */
public final class TestServer {

    /**
     * Every wait fails the test after 15 s rather than hanging the run.
     */
    private static final long TIMEOUT_MS = 15000;

    private TestServer() {
    }

    /**
     * Starts the stand-in on a free port of 127.0.0.1 and points the SDK at it.
     */
    public static AnalyticsServer start(long sessionIntervalMS, long heartbeatIntervalMS) throws IOException {
        // Port 0 lets the system pick a free port, so test classes never clash on one. The real
        // port is read back with getPort.
        AnalyticsServer server = AnalyticsServer.start(0, sessionIntervalMS, heartbeatIntervalMS);
        System.setProperty("isanalytics.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /**
     * Waits for the init request, then for the SDK to take the answer.
     */
    public static String awaitInitRequest(AnalyticsServer server) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            for (String request : server.requests) {
                if (request.startsWith("GET /analytics/v")) {
                    // The 500 ms pause gives the SDK time to apply the init answer, so calls made
                    // right after are handled with it.
                    Thread.sleep(500);
                    return request;
                }
            }
            Thread.sleep(50);
        }
        fail("no init request reached the server");
        // fail always throws, so this return only satisfies the compiler.
        return null;
    }

    /**
     * The events with this id in every batch received so far, in the order they were received.
     */
    public static List<JSONObject> events(AnalyticsServer server, int eventId) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String batch : server.batches) {
            JSONArray batchEvents = new JSONObject(batch).getJSONArray("events");
            for (int i = 0; i < batchEvents.length(); i++) {
                if (batchEvents.getJSONObject(i).getInt("eventId") == eventId) {
                    events.add(batchEvents.getJSONObject(i));
                }
            }
        }
        return events;
    }

    /**
     * Waits until count events with this id have been received, and returns them.
     */
    public static List<JSONObject> awaitEvents(AnalyticsServer server, int eventId, int count) throws Exception {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            List<JSONObject> events = events(server, eventId);
            // At least count, not exactly count: callers assert the exact number themselves.
            if (events.size() >= count) {
                return events;
            }
            Thread.sleep(50);
        }
        fail(count + " events " + eventId + " did not reach the server: " + server.batches);
        return null;
    }

    /**
     * The last batch received that holds an event with this id.
     */
    public static JSONObject lastBatchWith(AnalyticsServer server, int eventId) throws Exception {
        // Fails the test if no such event arrives in time. The text match needs the batch to write
        // "eventId": with no space before the number.
        awaitEvents(server, eventId, 1);
        JSONObject found = null;
        for (String batch : server.batches) {
            if (batch.contains("\"eventId\":" + eventId)) {
                found = new JSONObject(batch);
            }
        }
        return found;
    }
}
