package app.service;

import com.common.common.utils.LogUtil;

/**
 * Account log-off when no account provider is present.
 */
public class LogHelper {

    private static final String TAG = "LogHelper";

    /**
     * There is no account service to close the account with, so the request is only logged.
     */
    public static void logOff() {
        // Nothing is closed, and the caller gets no outcome back.
        LogUtil.logError(TAG, "account log-off requested, but no account provider is present");
    }
}
