/*
 * Mirrors the seven Android activity lifecycle callbacks so that
 * ISAnalyticsApplicationLifecycleManager can forward each one to listeners such as
 * ISAnalyticsBackgroundManager.
 */
package com.ironsource.analyticssdk.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface IApplicationLifecycleListener {
    void activityCreated(Activity activity, Bundle savedInstanceState);
    void activityStarted(Activity activity);
    void activityResumed(Activity activity);
    void activityPaused(Activity activity);
    void activityStopped(Activity activity);
    void activitySaveInstanceState(Activity activity, Bundle outState);
    void activityDestroyed(Activity activity);
}
