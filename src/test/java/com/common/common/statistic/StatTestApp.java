package com.common.common.statistic;

import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.common.UserApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StatServerStub;

/**
 * The Application of the statistics tests (set in this package's robolectric.properties): starts a
 * stand-in server and writes the online parameters (server_url, short upload intervals) before the
 * SDK starts its statistics; plus the waits and look-ups the tests share.
 */
public class StatTestApp extends UserApp {
    /**
     * The reportByBody path that awaitEvent searches.
     */
    static final String BY_BODY = "/EventStatServ/reportByBody.do";
    /**
     * Set only in onCreate, so it is null until the application is created.
     */
    static StatServerStub server;

    @Override
    public void onCreate() {
        server = new StatServerStub();
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        setOnline("server_url", server.getBaseUrl());
        // EventStatManager's round, in ms; StatisticsAgent's and EventReporter's wait after a
        // good upload, in s
        setOnline("ndstatistics_send_interval", "200");
        setOnline("eventfreq_s", "1");
        // Runs last; moved above the setOnline calls, the statistics would start without the
        // stub's url and the short intervals.
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        server.stop();
        super.onTerminate();
    }

    static void setOnline(String key, String value) {
        // commit writes before returning, so the value is stored before onCreate goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** Waits up to 6 s for cond. */
    static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // The condition is tested before the deadline, so one already true returns at once; fail
        // throws, ending the test.
        long end = System.currentTimeMillis() + 6000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The uploads (decoded ENCODE_DATA) the server got on path whose text contains text. */
    static List<JSONObject> uploads(String path, String text) {
        List<JSONObject> found = new ArrayList<>();
        for (StatServerStub.Received r : server.getReceived()) {
            // A plain substring match on the decoded text, so a key or a value anywhere in it
            // counts; uploads without data are skipped.
            if (r.path.equals(path) && r.data != null && r.data.contains(text)) {
                try {
                    found.add(new JSONObject(r.data));
                } catch (JSONException e) {
                    // Decoded data that is not a JSON object fails the test.
                    throw new AssertionError(e);
                }
            }
        }
        return found;
    }

    /** Waits for the first upload on path containing text. */
    static JSONObject awaitUpload(String path, String text) throws InterruptedException {
        await(text + " on " + path, () -> !uploads(path, text).isEmpty());
        return uploads(path, text).get(0);
    }

    /** The event named name in the first reportByBody upload that has it and contains text. */
    static JSONObject awaitEvent(String name, String... text) throws Exception {
        // Matches only the compact form, with no space around the colon.
        String wanted = "\"_event\":\"" + name + "\"";
        // With no text given, allMatch over an empty array is true, so any event of that name
        // matches.
        await(wanted, () -> uploads(BY_BODY, wanted).stream().anyMatch(u -> find(u, name, text) != null));
        return uploads(BY_BODY, wanted).stream().map(u -> find(u, name, text)).filter(e -> e != null)
                .findFirst().get();
    }

    private static JSONObject find(JSONObject upload, String name, String... text) {
        JSONArray events = upload.optJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.optJSONObject(i);
            // e.toString() is compact JSON, so each text must be written in that form.
            if (name.equals(e.optString("_event")) && Arrays.stream(text).allMatch(e.toString()::contains)) {
                return e;
            }
        }
        return null;
    }

    /**
     * kv alternates keys and values; keys must be Strings, an odd length throws, and a repeated
     * key keeps its last value.
     */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Rows of table in the app's database db whose EVENT is event. */
    static int rows(String db, String table, String event) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath(db).getPath();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("select * from " + table + " where EVENT=?", new String[]{event})) {
            return c.getCount();
        }
    }
}
