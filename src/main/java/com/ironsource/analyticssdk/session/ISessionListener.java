/*
 * Callbacks told the session id when a session starts or ends.
 */
package com.ironsource.analyticssdk.session;

public interface ISessionListener {
    void onSessionStarted(String sessionId);
    void onSessionEnded(String sessionId);
}
