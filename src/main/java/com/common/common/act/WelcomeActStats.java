package com.common.common.act;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;

/**
 * Statistics events of the welcome (splash) screen.
 */
public class WelcomeActStats {

    /**
     * The screen went away before its result was delivered: reports "start_act_exception" with
     * the ready state and the active time spent (ms).
     */
    public static void reportSplashEnd(WelcomeActHelper helper, int readyState) {
        // ready_state is the page's value when the screen ends, e.g. StartAct's 0 before its start
        // task is done, 1 after.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ready_state", readyState);
        params.put("cost_time", helper.realCostTime);
        StatisticHelper.reportEvent("start_act_exception", params);
    }

    /** The screen delivered its result: reports "start_act". */
    public static void reportSplashDone() {
        // Sent without parameters.
        StatisticHelper.reportNewEventNoParams("start_act");
    }
}
