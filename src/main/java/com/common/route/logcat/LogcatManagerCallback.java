package com.common.route.logcat;

/**
 * Answer of the test-mode check.
 */
public interface LogcatManagerCallback {

    /**
     * Only failure is reported; no call exists for a passing check.
     */
    void onCheckFail();
}
