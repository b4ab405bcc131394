package com.common.route.logcat;

/**
 * Test-mode and network check plug-in, used by {@link app.service.LogcatHelper}.
 */
public interface LogcatProvider {

    /**
     * Answers at once, unlike gameCheckTestMode, which answers through a callback.
     */
    boolean getPingResult();

    void gameCheckTestMode(LogcatManagerCallback callback);
}
