/*
 * Runs an ISAnalyticsRequestRunnable on the calling thread against a port with nothing listening,
 * and expects onResponseFailed with -1 as the only callback.
 */
package com.ironsource.analyticssdk.network;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ISAnalyticsRequestRunnableTest {

    @Test
    public void aPostThatCannotReachTheServerIsReportedAsFailed() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket right away leaves nothing listening
        // there, so the connection is expected to fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<Integer> failures = new ArrayList<>();
        new ISAnalyticsRequestRunnable("http://127.0.0.1:" + port + "/analytics/r", "{}", null, new IResponseListener() {
            @Override
            public void onResponseSuccess() {
            }

            @Override
            public void onResponseFailed(int errorCode) {
                failures.add(errorCode);
            }
        }).run();
        assertEquals(List.of(-1), failures);
    }
}
