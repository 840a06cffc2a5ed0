/*
 * Runs the heartbeat runnable at a fixed rate while the app is in the foreground and stops it in
 * the background. The interval arrives through fetchInitParamsSucceeded, which copies it both here
 * and into the runnable. Background events cancel the Timer, so a later foreground event builds a
 * fresh one.
 */
package com.ironsource.analyticssdk.heartBeat;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.lifecycle.IApplicationBackgroundListener;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import java.util.Timer;
import java.util.TimerTask;

public class ISAnalyticsHeartBeatTimer implements IApplicationBackgroundListener,
        IInitResponseParamsListener {
    private Timer timer;
    private ISAnalyticsHeartBeatReportRunnable timerTask;
    private long timeIntervalInMs;

    @Override
    public void appMovedToBackground() {
        invalidateTimer();
    }

    @Override
    public void appMovedToForeground() {
        // A non-null timer means a schedule is already running, so returning here avoids a second
        // Timer that would log two heartbeats per interval.
        if (timer != null) {
            return;
        }

        startTimer();
    }

    public ISAnalyticsHeartBeatTimer(ISAnalyticsHeartBeatReportRunnable timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData response) {
        updateInitResponse(response);
    }

    /**
     * Only stores the interval: a timer that is already running keeps its old period while the
     * runnable reports the new value.
     */
    public void updateInitResponse(ISAnalyticsInitResponseData result) {
        timeIntervalInMs = result.heartbeatIntervalMS;
        timerTask.mTimeIntervalMS = result.heartbeatIntervalMS;
    }

    public void startTimer() {
        // Timer rejects a period of zero or less, so no heartbeat runs until a positive interval
        // has arrived.
        if (timer == null && timeIntervalInMs > 0) {
            timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    ISAnalyticsHeartBeatTimer.this.timerTask.run();
                }
            };

            // Uses timeIntervalInMs as both the first delay and the period.
            timer.scheduleAtFixedRate(timerTask, timeIntervalInMs, timeIntervalInMs);
        }
    }

    private void invalidateTimer() {
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, so the field is cleared to let startTimer
            // create a new one.
            timer.cancel();
            timer = null;
        }
    }
}
