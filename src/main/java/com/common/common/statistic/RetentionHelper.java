package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Stand-in for the hand-off to the outside retention service (platform 4), which is not part of
 * this SDK: it only logs what it is handed.
 */
public class RetentionHelper {

    public static void reportEvent(String eventId, HashMap<String, Object> properties) {
        LogUtil.d("COM-RetentionHelper", "reportEvent:" + eventId + ", properties:" + properties);
    }
}
