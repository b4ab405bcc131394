package com.common.common.statistic;

import android.content.Context;

import com.common.common.utils.LogUtil;

/**
 * Stand-in for the start of the outside reporting services, which are not part of this SDK: it
 * only logs that it was called.
 */
public class ReportInitializer {

    /**
     * context must not be null, since getPackageName is called on it.
     */
    public void init(Context context) {
        LogUtil.d("COM-ReportInitializer", "init:" + context.getPackageName());
    }
}
