/*
 * Checks the sequence-event path of the statistics SDK under Robolectric. Events reported through
 * StatisticHelper are kept in the STATISTICS_BEAN2 table of statistic2.db, sent to the report path
 * when the app goes to background, and deleted once the server accepts them. The tests read what
 * the server received through StatTestApp's look-ups and poll with its six-second wait, so every
 * check after an upload is a wait. The server is shared through StatTestApp, so the test that sets
 * it refusing or to an error reply sets it back before it ends.
 */
package com.common.common.statistic;

import static com.common.common.statistic.StatTestApp.await;
import static com.common.common.statistic.StatTestApp.awaitUpload;
import static com.common.common.statistic.StatTestApp.rows;
import static com.common.common.statistic.StatTestApp.uploads;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SequenceStatisticsTest {
    /**
     * Upload path of sequence events; each look-up filters on it, so uploads on other paths are
     * ignored.
     */
    private static final String REPORT = "/EventStatSeqRTServ/report.do";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Counts the rows still kept for event: 0 after the server accepted them, 1 while a refused
     * event waits to be sent again.
     */
    private static int stored(String event) {
        return rows("statistic2.db", "STATISTICS_BEAN2", event);
    }

    @Test
    public void sequenceEventIsUploadedOnBackgroundAndDeleted() throws Exception {
        // Taken before the report, so the row's tstamp can be checked to lie between this and the
        // time of the assertion.
        long before = System.currentTimeMillis();
        StatisticHelper.reportSequenceEvent("seq_a", "step1");
        // Going to background triggers the send; without it the event stays in the database.
        StatisticHelper.onAppBackground(app);

        JSONObject upload = awaitUpload(REPORT, "seq_a");
        JSONObject row = upload.getJSONArray("data").getJSONObject(0);
        assertEquals("seq_a", row.getString("event"));
        assertEquals("step1", row.getString("label"));
        // A row carries the id of the upload it was sent in as upid, equal to that upload's uuid.
        assertEquals(upload.getString("uuid"), row.getString("upid"));
        assertEquals("example_app_id", upload.getString("appId"));
        long t = row.getLong("tstamp");
        assertEquals(true, t >= before && t <= System.currentTimeMillis());
        await("deletion", () -> stored("seq_a") == 0);

        // back to back, many in one millisecond
        for (int i = 0; i < 40; i++) {
            StatisticHelper.reportSequenceEvent("seq_burst", "b" + i);
        }
        StatisticHelper.onAppBackground(app);
        // Labels are gathered into a set across all uploads, so all 40 must arrive with distinct
        // labels, in one upload or several.
        await("40 burst events", () -> burstLabels().size() == 40);
    }

    private static Set<String> burstLabels() {
        Set<String> labels = new HashSet<>();
        for (JSONObject upload : uploads(REPORT, "seq_burst")) {
            JSONArray data = upload.optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if ("seq_burst".equals(data.optJSONObject(i).optString("event"))) {
                    labels.add(data.optJSONObject(i).optString("label"));
                }
            }
        }
        return labels;
    }

    @Test
    public void refusedSequenceIsKeptAndResentUnderItsUpid() throws Exception {
        StatTestApp.server.setRefusing(true);
        StatisticHelper.reportSequenceEvent("seq_refused", "r");
        StatisticHelper.onAppBackground(app);
        // This first upload happens while the server refuses; its uuid is the id the kept row must
        // be resent under.
        String upid = awaitUpload(REPORT, "seq_refused").getString("uuid");
        assertEquals(1, stored("seq_refused"));
        StatTestApp.server.setRefusing(false);
        // an error reply with a zero in it refuses too, so a third upload follows
        StatTestApp.server.setErrorReply("-10");
        await("a third upload", () -> uploads(REPORT, "seq_refused").size() > 2);
        StatTestApp.server.setErrorReply(null);
        // The second upload, sent after refusing stops, reuses the uuid of the first.
        assertEquals(upid, uploads(REPORT, "seq_refused").get(1).getString("uuid"));
        await("deletion", () -> stored("seq_refused") == 0);
    }
}
