package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Stand-in for the hand-off of platform-1 events to the outside attribution service, which is not
 * part of this SDK: it only logs what it is handed.
 */
public class AttributionEventReport {
    private static final String TAG = "COM-AttributionEventReport";
    private static final AttributionEventReport instance = new AttributionEventReport();

    public static AttributionEventReport getInstance() {
        return instance;
    }

    /**
     * Has no effect beyond the debug line, so repeated calls change nothing.
     */
    public void init() {
        LogUtil.d(TAG, "init");
    }

    public void reportEvent(String eventId, HashMap<String, Object> properties) {
        // A null eventId or properties is logged as "null" by string concatenation.
        LogUtil.d(TAG, "reportEvent:" + eventId + ", properties:" + properties);
    }
}
