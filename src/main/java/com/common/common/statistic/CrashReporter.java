package com.common.common.statistic;

import android.util.Log;

import com.common.common.utils.LogUtil;

/**
 * Stand-in for the outside crash-report service, which is not part of this SDK: it only logs the
 * throwable it is handed.
 */
public class CrashReporter {

    /**
     * Logged at error level with the whole stack trace, causes included.
     */
    public static void report(Throwable throwable) {
        LogUtil.e("COM-CrashReporter", "report: " + Log.getStackTraceString(throwable));
    }
}
