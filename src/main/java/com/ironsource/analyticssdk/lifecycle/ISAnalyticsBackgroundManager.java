/*
 * Turns activity resume and stop callbacks into app-level foreground and background events and
 * forwards them to its IApplicationBackgroundListener list. Two flags decide. A stop with no
 * resume since the last pause means no activity is visible, and a resume after such a stop means
 * the app came back. Switching between activities fires nothing, and the first resume after
 * construction fires no foreground event because mUsedStopped starts false.
 */
package com.ironsource.analyticssdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ISAnalyticsBackgroundManager implements IApplicationLifecycleListener {
    private List<IApplicationBackgroundListener> mAppBackgroundListeners =
            new CopyOnWriteArrayList<>();
    private boolean mAppIsForeground = true;
    boolean mUsedStopped = false;
    boolean mUsedResumed = false;

    public ISAnalyticsBackgroundManager(Context context) {}

    public void addListener(IApplicationBackgroundListener listener) {
        if (listener != null &&
                !mAppBackgroundListeners.contains(listener)) {
            mAppBackgroundListeners.add(listener);
        }
    }

    public void removeListener(IApplicationBackgroundListener listener) {
        if (mAppBackgroundListeners.contains(listener)) {
            mAppBackgroundListeners.remove(listener);
        }
    }

    private void handleApplicationState(AppState appState) {
        mAppIsForeground = (AppState.MOVE_TO_FOREGROUND == appState);

        if (mAppIsForeground) {
            for (IApplicationBackgroundListener listener : mAppBackgroundListeners) {
                listener.appMovedToForeground();
            }
        } else {
            for (IApplicationBackgroundListener listener : mAppBackgroundListeners) {
                listener.appMovedToBackground();
            }
        }
    }

    @Override
    public void activityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void activityStarted(Activity activity) {

    }

    @Override
    public void activityResumed(Activity activity) {
        mUsedResumed = true;

        // Example: pressing home on activity A gives pause then stop, which fires background;
        // returning gives a resume with mUsedStopped true, which fires foreground.
        if (mUsedStopped) {
            handleApplicationState(AppState.MOVE_TO_FOREGROUND);
        }

        mUsedStopped = false;
    }

    @Override
    public void activityPaused(Activity activity) {
        mUsedResumed = false;
        mUsedStopped = false;
    }

    @Override
    public void activityStopped(Activity activity) {
        mUsedStopped = true;

        // Example: going from A to B gives A paused, B resumed, then A stopped; mUsedResumed is
        // true at that stop, so no background event fires.
        if (!mUsedResumed) {
            handleApplicationState(AppState.MOVE_TO_BACKGROUND);
        }
    }

    @Override
    public void activitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void activityDestroyed(Activity activity) {}

    private enum AppState {
        MOVE_TO_FOREGROUND,
        MOVE_TO_BACKGROUND
    }
}
