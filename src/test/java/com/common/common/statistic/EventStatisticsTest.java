/*
 * Covers the event path of StatisticHelper: property maps and JSON events reaching the test server
 * with common fields added, refused events being kept and resent in limited batches, routing by
 * platform numbers and the att flag, and two filters. StatisticFilter, a shared instance, counts
 * starts per game, mode and level, and keeps the last event with its extras. AdEventFilter renames
 * and reshapes ad events. StatTestApp.setOnline changes online settings partway through a test to
 * switch rules.
 */
package com.common.common.statistic;

import static com.common.common.statistic.StatTestApp.BY_BODY;
import static com.common.common.statistic.StatTestApp.awaitEvent;
import static com.common.common.statistic.StatTestApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.adfilter.AdEventFilter;

@RunWith(RobolectricTestRunner.class)
public class EventStatisticsTest {
    @Test
    public void eventsReachServerWithCommonAndEventFields() throws Exception {
        // The helper consumes att, so it is not uploaded. Common fields whose names start with an
        // underscore are added to each event.
        StatisticHelper.reportEvent("ev_props", map("stage", "s1", "att", true));
        StatisticHelper.reportJsonEvent("ev_json", "{\"n\":2,\"gear\":{\"ring\":[2]}}", 1);
        StatisticHelper.reportNewEventNoParams("ev_none");

        JSONObject e = awaitEvent("ev_props");
        assertEquals("s1", e.getString("stage"));
        assertFalse(e.has("att"));
        assertEquals("example_app_key", e.getString("_app_key"));
        assertEquals("com.common.common", e.getString("_pkg"));
        assertTrue(e.getString("_date").matches("\\d{8}"));
        assertTrue(e.has("_day") && e.has("network_status") && e.has("_os_ver") && e.has("_time"));
        assertEquals(2, awaitEvent("ev_json").getInt("n"));
        assertEquals(2, awaitEvent("ev_json").getJSONObject("gear").getJSONArray("ring").getInt(0));
        awaitEvent("ev_none");
        // Every request posted to the body endpoint must carry apiVer 3.5 among its parameters.
        assertTrue(StatTestApp.server.getReceived().stream()
                .allMatch(r -> !r.path.equals(BY_BODY) || "3.5".equals(r.params.get("apiVer"))));
    }

    @Test
    public void refusedEventsAreKeptAndSentInLimitedBatches() throws Exception {
        // A period limit of 2 caps how many events one upload holds; the loop at the end checks
        // this for each kept_ upload.
        StatTestApp.setOnline("ndstatistics_period_limit", "2");
        StatTestApp.server.setRefusing(true);
        for (String name : new String[]{"kept_1", "kept_2", "kept_3"}) {
            StatisticHelper.reportNewEventNoParams(name, 1);
        }
        awaitEvent("kept_1");
        StatTestApp.server.setRefusing(false);
        // kept_1 goes out a second time once refusal ends, which shows that refused events were
        // kept.
        StatTestApp.await("kept_1 again", () -> StatTestApp.uploads(BY_BODY, "\"kept_1\"").size() > 1);
        awaitEvent("kept_3");
        for (JSONObject upload : StatTestApp.uploads(BY_BODY, "kept_")) {
            assertTrue(upload.getJSONArray("events").length() <= 2);
        }
    }

    @Test
    public void attributionFollowsAttFlagAndPlatforms() {
        // the attribution stand-ins log what they are handed at debug level
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        HashMap<String, Object> props = map("att", true);
        StatisticHelper.reportEvent("att_yes", props, 3);
        // att is removed from the caller's own map, not from a copy.
        assertFalse(props.containsKey("att"));
        StatisticHelper.reportEvent("att_no", map("att", "false"), 3, 4);
        StatisticHelper.reportEvent("att_all", map("att", 1), 0);
        String dispatched = ShadowLog.getLogsForTag("COM-EventDispatcher").toString();
        String retained = ShadowLog.getLogsForTag("COM-RetentionHelper").toString();
        // From the logs: att true goes to the dispatcher only, att false with platforms 3 and 4
        // goes to neither, and platform 0 reaches both the dispatcher and retention.
        assertTrue(dispatched.contains("onEvent:att_yes") && dispatched.contains("onEvent:att_all"));
        assertFalse(dispatched.contains("att_no") || retained.contains("att_yes") || retained.contains("att_no"));
        assertTrue(retained.contains("reportEvent:att_all"));

        // No list and a null list both answer true. Platform 4 passes against {0} and against {1,
        // 4}, while platform 3 fails against {0, 1} and against {1, 4}.
        assertTrue(StatisticHelper.shouldReport(3) && StatisticHelper.shouldReport(3, (int[]) null));
        assertTrue(StatisticHelper.shouldReport(4, 0) && StatisticHelper.shouldReport(4, 1, 4));
        assertFalse(StatisticHelper.shouldReport(3, 0, 1) || StatisticHelper.shouldReport(3, 1, 4));
    }

    @Test
    public void filterCountsGamesModesAndLevels() {
        StatisticFilter f = StatisticFilter.getInstance();
        HashMap<String, Object> p = map("game_name", "fg1");
        // Each start with the same game_name raises total_count, which is written into the map
        // passed in. A gaming event leaves it unchanged.
        f.handleEvent("start", p);
        f.handleEvent("start", p);
        assertEquals(2, p.get("total_count"));
        f.handleEvent("gaming", p);
        assertEquals(2, p.get("total_count"));
        p = map("game_name", "fg1", "mode_name", "easy", "mode_level", 3);
        // Within mode easy, total_count stays 1 through mode_gaming, game_start, game_continue and
        // level_gaming, and mode_level 3 becomes the current level.
        f.handleEvent("mode_start", p);
        f.handleEvent("mode_gaming", p);
        assertEquals(1, p.get("total_count"));
        f.handleEvent("game_start", p);
        f.handleEvent("game_continue", p);
        f.handleEvent("level_gaming", p);
        assertEquals(1, p.get("total_count"));
        assertEquals(3, f.getLevel());
        assertEquals("easy", f.getCurrentMode());

        // A mode_start without mode_level resets the level to 0. Starting another game then sets
        // the mode to an empty string and the level to 0.
        f.handleEvent("mode_start", map("game_name", "fg1", "mode_name", "hard"));
        assertEquals(0, f.getLevel());
        f.handleEvent("game_start", map("game_name", "fg1", "mode_name", "hard", "mode_level", "5"));
        f.handleEvent("start", map("game_name", "fg2"));
        assertEquals("fg2", f.getGameName());
        assertEquals("", f.getCurrentMode());
        assertEquals(0, f.getLevel());
    }

    @Test
    public void filterRatioAndLastEventRules() {
        StatisticFilter f = StatisticFilter.getInstance();
        // The online UIAndElementRatio is compared with the user's ratio. With no setting, ui_open
        // is dropped; at an equal setting, element events pass; one below the ratio, ui_close is
        // dropped.
        int ratio = f.getUserRatio();
        assertFalse(f.handleEvent("ui_open", map()));
        StatTestApp.setOnline("UIAndElementRatio", String.valueOf(ratio));
        assertTrue(f.handleEvent("element_use", map()));
        StatTestApp.setOnline("UIAndElementRatio", String.valueOf(ratio - 1));
        assertFalse(f.handleEvent("ui_close", map()));

        // lf_b from this list, gaming, pay_show, dbt_ad_request, app_open, ui_open, and an event
        // flagged only for platform 3 all leave lf_keep as the last event. An event with platforms
        // 0 and 1 replaces it.
        StatTestApp.setOnline("last_event_filter", "lf_a, lf_b");
        f.handleEvent("app_home", map());
        HashMap<String, Object> last = map("k", "v");
        f.handleEvent("lf_keep", last);
        for (String event : new String[]{"lf_b", "gaming", "pay_show", "dbt_ad_request", "app_open", "ui_open"}) {
            f.handleEvent(event, map());
        }
        f.handleEvent("lf_other_platform", map(), 3);
        assertEquals("lf_keep", f.getLastEvent());
        // The stored extras are the very map passed with lf_keep, not a copy.
        assertSame(last, f.getExtras());
        f.handleEvent("lf_next", map(), 0, 1);
        assertEquals("lf_next", f.getLastEvent());
    }

    @Test
    public void adFilterConvertsVideoEvents() throws Exception {
        assertTrue(AdEventFilter.acceptEvent("video_play", map("vp", "1", "k", "play")));
        // A show with adz_type 4 is renamed video_play, and its map is rewritten: adz_type and
        // jhsdk are dropped, vp 1 is added, k becomes play, and s is kept.
        HashMap<String, Object> show = map("adz_type", 4, "jhsdk", "x", "k", "show", "s", "2");
        assertEquals("video_play", AdEventFilter.convertEvent("dbt_ad_show", show));
        assertEquals(map("vp", "1", "k", "play", "s", "2"), show);
        HashMap<String, Object> banner = map("adz_type", 1);
        // adz_type 1 leaves the event name unchanged.
        assertEquals("dbt_ad_show", AdEventFilter.convertEvent("dbt_ad_show", banner));

        // Accepting dbt_ad_videoComplete holds on to its c. The next video_success receives only
        // c, and the one after that receives k show and s 2, the values the earlier show carried.
        assertTrue(AdEventFilter.acceptEvent("dbt_ad_videoComplete", map("c", "3", "jhsdk", "y")));
        HashMap<String, Object> success = map();
        assertEquals("video_success", AdEventFilter.convertEvent("video_success", success));
        assertEquals(map("c", "3"), success);
        success = map();
        AdEventFilter.convertEvent("video_success", success);
        assertEquals(map("k", "show", "s", "2"), success);
        // api_ad is accepted and ad_other is not.
        assertTrue(AdEventFilter.acceptEvent("api_ad", map()));
        assertFalse(AdEventFilter.acceptEvent("ad_other", map()));

        // SDK_PROJECT is read once, when the class loads
        Field sdk = AdEventFilter.class.getDeclaredField("isSdkProject");
        // Reflection sets the static flag directly. The finally block puts false back so later
        // tests see it off again.
        sdk.setAccessible(true);
        sdk.set(null, true);
        try {
            // With the flag on, video_play is refused and a type-4 show keeps its original name.
            assertFalse(AdEventFilter.acceptEvent("video_play", map()));
            assertEquals("dbt_ad_show", AdEventFilter.convertEvent("dbt_ad_show", map("adz_type", 4)));
        } finally {
            sdk.set(null, false);
        }
    }
}
