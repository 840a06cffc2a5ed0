/*
 * Callbacks that ISAnalyticsBackgroundManager fires when the app moves between foreground and
 * background.
 */
package com.ironsource.analyticssdk.lifecycle;

public interface IApplicationBackgroundListener {
    void appMovedToForeground();

    void appMovedToBackground();
}
