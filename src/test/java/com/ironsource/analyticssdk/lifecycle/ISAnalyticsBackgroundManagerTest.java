/*
 * Feeds activity lifecycle calls straight to ISAnalyticsBackgroundManager and records the listener
 * signals. A switch between activities is expected to give no signal. A pause and stop of the only
 * resumed activity, followed by a resume, is expected to give background and then foreground.
 */
package com.ironsource.analyticssdk.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ISAnalyticsBackgroundManagerTest {

    @Test
    public void onlyAStopWithNoActivityResumedIsBackgroundAndOnlyAResumeAfterItIsForeground() {
        final List<String> signals = new ArrayList<>();
        ISAnalyticsBackgroundManager manager = new ISAnalyticsBackgroundManager(null);
        manager.addListener(new IApplicationBackgroundListener() {
            @Override
            public void appMovedToForeground() {
                signals.add("foreground");
            }

            @Override
            public void appMovedToBackground() {
                signals.add("background");
            }
        });
        // Both activities are null, so the calls differ only in their order.
        Activity first = null;
        Activity second = null;

        // one activity of the app opens another
        manager.activityPaused(first);
        // This resume comes before the first activity's stop, so an activity is resumed when that
        // stop arrives and no background is expected.
        manager.activityResumed(second);
        manager.activityStopped(first);
        assertEquals(new ArrayList<String>(), signals);

        // the app leaves the screen, then comes back
        manager.activityPaused(second);
        manager.activityStopped(second);
        manager.activityResumed(second);
        assertEquals(List.of("background", "foreground"), signals);
    }
}
