package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where statistics reporting stands, per stage.
 */
public class ReportStatus {

    /**
     * start(state) marks a stage as started; setState(state) records that it succeeded, with the
     * time since its start.
     */
    public static class ReportSwitch {
        /** The upload stage of StatisticsAgent. */
        public static final String uploadState = "upload";

        /**
         * A concurrent map, so a stage may start and succeed on different threads. Null stage
         * names throw.
         */
        private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

        public static void start(String state) {
            // Restarting a stage overwrites its start. Example: start at 1000 ms and setState at
            // 1250 ms logs 250ms.
            startTimes.put(state, System.currentTimeMillis());
            LogUtil.d("COM-ReportStatus", "上报阶段开始：" + state);
        }

        public static void setState(String state) {
            // The start is kept, so repeated setState calls measure from the same start.
            Long start = startTimes.get(state);
            LogUtil.d("COM-ReportStatus", "上报阶段成功：" + state
                    + (start == null ? "" : "，距开始" + (System.currentTimeMillis() - start) + "ms"));
        }
    }
}
