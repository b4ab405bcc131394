/*
 * Checks that going to the background reports app_background carrying the last flagged event and
 * its properties, and that returning reports app_foreground with the time spent away. The before
 * and after timestamps bracket the 300 ms sleep, so the duration must lie between the sleep and
 * the measured span.
 */
package com.common.common.statistic;

import static com.common.common.statistic.StatTestApp.awaitEvent;
import static com.common.common.statistic.StatTestApp.awaitUpload;
import static com.common.common.statistic.StatTestApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppForegroundTest {

    @Test
    public void backgroundSendsLastEventAndForegroundItsTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatisticHelper.reportEvent("bg_level_done", map("lv", 3), 1);
        // app_open comes after bg_level_done, yet last_event must still be bg_level_done.
        StatisticHelper.reportEvent("app_open", map());
        long before = System.currentTimeMillis();
        StatisticHelper.onAppBackground(app);
        Thread.sleep(300);
        StatisticHelper.onAppForeground(app);
        long after = System.currentTimeMillis();

        JSONObject background = awaitEvent("app_background", "bg_level_done");
        assertEquals("bg_level_done", background.getString("last_event"));
        assertEquals(3, background.getInt("lv"));
        long duration = awaitEvent("app_foreground", "background_duration").getLong("background_duration");
        assertTrue(duration >= 300 && duration <= after - before);
        awaitUpload("/EventStatServ/report.do", "\"app_foreground\"");
    }
}
