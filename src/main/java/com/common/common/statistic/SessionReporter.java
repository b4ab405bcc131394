package com.common.common.statistic;

import android.content.Context;

import com.common.common.utils.LogUtil;

/**
 * Stand-in for the hand-off to the outside session service, which is not part of this SDK: it only
 * logs what it is handed.
 */
public class SessionReporter {
    private static final String TAG = "COM-SessionReporter";

    public static void onNextDayStart(Context context) {
        LogUtil.d(TAG, "onNextDayStart");
    }

    public static void onOnlineTimeNum(int level) {
        LogUtil.d(TAG, "onOnlineTimeNum:" + level);
    }
}
