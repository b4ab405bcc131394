/*
 * Takes each call and only writes its name and arguments to the debug log under one tag. No state
 * is kept and nothing is sent, so calls may come in any order, and the Context arguments are never
 * used.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Stand-in for the hand-off to the outside attribution service (platform 3), which is not part of
 * this SDK: it only logs what it is handed.
 */
public class EventDispatcher {
    private static final String TAG = "COM-EventDispatcher";

    public static void init(Context context, boolean delayReport) {
        LogUtil.d(TAG, "init, delayReport:" + delayReport);
    }

    public static void onEvent(String eventId, HashMap<String, Object> properties) {
        LogUtil.d(TAG, "onEvent:" + eventId + ", properties:" + properties);
    }

    public static void onNextDayStart(Context context) {
        LogUtil.d(TAG, "onNextDayStart");
    }

    public static void onOnlineTimeNum(int level) {
        LogUtil.d(TAG, "onOnlineTimeNum:" + level);
    }

    /**
     * Null arguments, such as a null revenue, are printed as "null" by string concatenation and
     * never unboxed, so no method here throws on them.
     */
    public static void reportPurchase(Float revenue, String contentType, String contentId, String currency) {
        LogUtil.d(TAG, "reportPurchase:" + revenue + ", contentType:" + contentType + ", contentId:"
                + contentId + ", currency:" + currency);
    }

    public static void reportUsageDuration(Long time, int interval) {
        LogUtil.d(TAG, "reportUsageDuration:" + time + ", interval:" + interval);
    }
}
