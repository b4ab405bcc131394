package com.common.pay;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;

/**
 * Statistics of the pay flow.
 */
public class PayStatisticUtil {

    /**
     * Reports one pay performance measure (action, _duration_ms and extras) as the app event
     * dbt_performance.
     */
    public static void payPerformanceEvent(HashMap<String, Object> data) {
        // Every measure goes under this one event name; the action in data tells them apart.
        StatisticHelper.reportEvent("dbt_performance", data);
    }
}
