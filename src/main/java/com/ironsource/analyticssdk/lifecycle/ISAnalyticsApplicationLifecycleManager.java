/*
 * Subscribes to the application's activity lifecycle callbacks once, at construction, and fans
 * each callback out to every registered IApplicationLifecycleListener in registration order.
 * Listeners are kept in a CopyOnWriteArrayList, so each loop walks a snapshot. A listener added or
 * removed while a callback is being dispatched therefore takes effect from the next callback.
 * addListener refuses duplicate and null listeners.
 */
package com.ironsource.analyticssdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ISAnalyticsApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private List<IApplicationLifecycleListener> mAppLifecycleListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Registration goes through the application context rather than the given context, so
     * callbacks cover every activity of the application, not just one.
     */
    public ISAnalyticsApplicationLifecycleManager(Context context) {
        Application activityLifecycleContext = (Application) context.getApplicationContext();
        if (activityLifecycleContext != null) {
            activityLifecycleContext.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The contains check uses the listener's equals, so a listener equal to one already registered
     * is not added and each callback reaches it only once.
     */
    public void addListener(IApplicationLifecycleListener listener) {
        if (listener != null &&
                !mAppLifecycleListeners.contains(listener)) {
            mAppLifecycleListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void removeListener(IApplicationLifecycleListener listener) {
        if (mAppLifecycleListeners.contains(listener)) {
            mAppLifecycleListeners.remove(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activity lifecycle callbacks arrive on the main thread, so each listener runs there and
        // the next one waits until it returns.
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (IApplicationLifecycleListener listener : mAppLifecycleListeners) {
            if (listener != null) {
                listener.activityDestroyed(activity);
            }
        }
    }
}
