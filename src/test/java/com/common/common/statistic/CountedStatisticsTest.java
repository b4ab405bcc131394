/*
 * Exercises the counted statistics path. Report calls store rows in STATISTICS_BEAN in
 * statistic.db, uploads post them to the report endpoint, and rows are deleted once the server
 * accepts them. StatTestApp lets the tests watch both ends: rows counts what is stored, uploads
 * and awaitUpload read what the test server received, and the server can be told to refuse or to
 * send an error reply. The last test opens StatisticsDbHelper directly on old-version files to
 * check its upgrade, its insert SQL and that every query closes its cursor.
 */
package com.common.common.statistic;

import static com.common.common.statistic.StatTestApp.await;
import static com.common.common.statistic.StatTestApp.awaitUpload;
import static com.common.common.statistic.StatTestApp.rows;
import static com.common.common.statistic.StatTestApp.uploads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountedStatisticsTest {
    private static final String REPORT = "/EventStatServ/report.do";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /** The uploaded rows of event, from every upload that has it. */
    private static List<JSONObject> uploadedRows(String event) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject upload : uploads(REPORT, "\"" + event + "\"")) {
            JSONArray data = upload.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (event.equals(data.getJSONObject(i).getString("event"))) {
                    found.add(data.getJSONObject(i));
                }
            }
        }
        return found;
    }

    private static int stored(String event) {
        return rows("statistic.db", "STATISTICS_BEAN", event);
    }

    @Test
    public void countedEventsAreUploadedAndDeleted() throws Exception {
        StatisticHelper.reportEventLabel(app, "cnt_label", "l1");
        StatisticHelper.reportEventTimes(app, "cnt_times", 3);
        StatisticHelper.reportEventCount(app, "cnt_count", "l2", 4);
        StatisticHelper.reportEventSimple(app, "cnt_simple");
        StatisticHelper.reportDuration(app, "cnt_dur", 120);
        StatisticHelper.reportDurationEvent(app, "cnt_dur_ev", "l3", 2, 250);

        // Waits for the last event reported. The earlier events are looked up across all uploads,
        // because they may arrive in another batch.
        JSONObject upload = awaitUpload(REPORT, "cnt_dur_ev");
        assertEquals("example_app_id", upload.getString("appId"));
        assertEquals("1", upload.getString("proxy"));
        // Each entry is event, label, times, du. A label report counts 1 with du 0,
        // reportDuration's 120 becomes du with times 1, and reportDurationEvent keeps both 2 and
        // 250. Rows without a label key read as null through optString's null default.
        String[][] expected = {{"cnt_label", "l1", "1", "0"}, {"cnt_times", null, "3", "0"},
                {"cnt_count", "l2", "4", "0"}, {"cnt_simple", null, "1", "0"},
                {"cnt_dur", null, "1", "120"}, {"cnt_dur_ev", "l3", "2", "250"}};
        for (String[] e : expected) {
            JSONObject row = uploadedRows(e[0]).get(0);
            assertEquals(e[0], e[1], row.optString("label", null));
            assertEquals(e[0], e[2], row.getString("times"));
            assertEquals(e[0], e[3], row.getString("du"));
        }
        // Rows are deleted only after the upload is answered, so deletion is polled rather than
        // asserted at once.
        await("deletion", () -> stored("cnt_dur_ev") == 0 && stored("cnt_label") == 0);
    }

    @Test
    public void accumulatedModeMergesByEventAndLabelOnly() throws Exception {
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo net = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // without network rows are stored but not uploaded, so the events below meet in one round
        cm.setActiveNetworkInfo(null);
        // In accumulated mode these four reports leave two stored acc_a rows, one for label x and
        // one for y, because rows sharing event and label merge. acc_b is stored on its own.
        StatisticHelper.reportEventCount(app, "acc_a", "x", 2);
        // Merges into the x row from the line above: times 2 + 1 = 3 and du 0 + 30 = 30.
        StatisticHelper.reportDurationEvent(app, "acc_a", "x", 1, 30);
        StatisticHelper.reportEventCount(app, "acc_a", "y", 1);
        StatisticHelper.reportEventCount(app, "acc_b", "x", 1);
        await("storing", () -> stored("acc_a") == 2);
        cm.setActiveNetworkInfo(net);
        // acc_b was reported last, so its upload shows that the stored rows have gone out.
        awaitUpload(REPORT, "acc_b");
        JSONObject merged = uploadedRows("acc_a").stream()
                .filter(r -> r.optString("label").equals("x")).findFirst().get();
        assertEquals(3, merged.getInt("times"));
        assertEquals(30, merged.getInt("du"));
        // The merged row is sent without tstamp; the separate rows below keep theirs.
        assertFalse(merged.has("tstamp"));
        assertEquals(2, uploadedRows("acc_a").size());

        // With the online switch set to 0, the same event and label stay as two rows, each with
        // times 1 and its own tstamp.
        StatTestApp.setOnline("isAccumulatedDuration", "0");
        cm.setActiveNetworkInfo(null);
        StatisticHelper.reportEventLabel(app, "sep_a", "x");
        StatisticHelper.reportEventLabel(app, "sep_a", "x");
        await("storing", () -> stored("sep_a") == 2);
        cm.setActiveNetworkInfo(net);
        awaitUpload(REPORT, "sep_a");
        List<JSONObject> apart = uploadedRows("sep_a");
        assertEquals(2, apart.size());
        assertEquals(1, apart.get(0).getInt("times"));
        assertTrue(apart.get(0).has("tstamp"));
    }

    @Test
    public void refusedUploadIsKeptAndResentUnderItsUpid() throws Exception {
        // A refused upload still reaches the server and is recorded there, but its row stays
        // stored. The uuid that upload carried is read as upid.
        StatTestApp.server.setRefusing(true);
        StatisticHelper.reportEventLabel(app, "cnt_refused", "r");
        String upid = awaitUpload(REPORT, "cnt_refused").getString("uuid");
        assertEquals(1, stored("cnt_refused"));
        StatTestApp.server.setRefusing(false);
        // an error reply with a zero in it refuses too, so a third upload follows
        StatTestApp.server.setErrorReply("-10");
        await("a third upload", () -> uploads(REPORT, "cnt_refused").size() > 2);
        StatTestApp.server.setErrorReply(null);
        // The resend at index 1 reuses the uuid of the refused first upload.
        assertEquals(upid, uploads(REPORT, "cnt_refused").get(1).getString("uuid"));
        await("deletion", () -> stored("cnt_refused") == 0);
    }

    @Test
    public void dbUpgradesFromVersionsOneAndTwoAndQueriesCloseTheirCursors() throws Exception {
        // buildInsertSql quotes the table name and each column, and adds one placeholder per
        // column (ten here) in getAllColumns order.
        assertEquals("INSERT OR REPLACE INTO \"STATISTICS_BEAN\" (\"UUID\",\"EVENT\",\"LABEL\",\"TIMES\",\"DU\","
                        + "\"TSTAMP\",\"DATE\",\"STATUS\",\"UPID\",\"VER\") VALUES (?,?,?,?,?,?,?,?,?,?)",
                StatisticsDbHelper.buildInsertSql("INSERT OR REPLACE INTO ", "STATISTICS_BEAN",
                        new StatisticsDao().getAllColumns()));
        // The statement is left unclosed so it can be finished as version 1, without UPID, or as
        // version 2, with UPID. Neither version has VER.
        String v1 = "CREATE TABLE STATISTICS_BEAN (UUID TEXT PRIMARY KEY NOT NULL, EVENT TEXT, LABEL TEXT,"
                + " TIMES INTEGER, DU INTEGER, TSTAMP INTEGER, DATE TEXT, STATUS INTEGER";
        String[] tables = {v1 + ")", v1 + ", UPID TEXT)"};
        for (int version = 1; version <= 2; version++) {
            File dir = tmp.newFolder();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "statistic.db"), null);
            old.execSQL(tables[version - 1]);
            // One status-1 row written under the old schema, used to check that it survives the
            // upgrade and is read back first.
            old.execSQL("insert into STATISTICS_BEAN (UUID, EVENT, STATUS) values ('old', 'e_old', 1)");
            old.setVersion(version);
            old.close();

            List<Cursor> cursors = new ArrayList<>();
            // getDatabasePath is redirected to the temporary folder so the helper opens the
            // prepared old file. The cursor factory keeps each cursor it builds so the test can
            // check afterwards that it was closed.
            StatisticsDbHelper helper = new StatisticsDbHelper(new ContextWrapper(app) {
                @Override
                public File getDatabasePath(String name) {
                    return new File(dir, name);
                }
            }, (db, driver, table, query) -> {
                Cursor c = new SQLiteCursor(driver, table, query);
                cursors.add(c);
                return c;
            });
            // SQLiteOpenHelper compares the file's version with the helper's when the database is
            // opened here; afterwards the table must have ten columns.
            SQLiteDatabase db = helper.getWritableDatabase();
            helper.init(db, new StatisticsDao());
            StatisticsBean bean = new StatisticsBean();
            bean.setUuid("new");
            bean.setEvent("e_new");
            bean.setTimes(2);
            bean.setStatus(1);
            bean.setUpid("up");
            bean.setVer("9.9");
            helper.insertOrReplaceInTx(Collections.singletonList(bean));

            // Both status-1 rows come back, the old one first and the new one second, and the new
            // row's fields survive the round trip.
            List<StatisticsBean> read = helper.queryByStatusWithLimit(1, 10);
            assertEquals(2, read.size());
            StatisticsBean back = read.get(1);
            assertEquals("e_new", back.getEvent());
            assertEquals(Integer.valueOf(2), back.getTimes());
            assertEquals("up", back.getUpid());
            assertEquals("9.9", back.getVer());
            assertEquals(1, helper.queryByStatus(1).size());
            assertEquals(1, helper.queryByStatusExcludingVersion(1, 10, "1.0").size());
            // Three queries ran, so there must be three cursors, and each must already be closed
            // once its list was returned.
            assertEquals(3, cursors.size());
            assertTrue(cursors.stream().allMatch(Cursor::isClosed));
            try (Cursor c = db.rawQuery("select * from STATISTICS_BEAN", null)) {
                assertEquals(10, c.getColumnCount());
            }
            helper.close();
        }
    }
}
