/*
 * Drives the SDK through one whole app run inside Robolectric. The App subclass starts a local
 * statistics server, stores its URL and short upload intervals as online parameters, and then lets
 * UserApp start the SDK. The test builds BaseAgentAct, takes it through create, start and resume,
 * and idles the main looper. It then fires listener callbacks, reads device info and reports two
 * statistics events. Next it cycles the activity through background, save-state and destroy,
 * recreates it from the saved Bundle, and polls the server until both events arrive or 20 s pass.
 */
package com.common.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.common.common.statistic.StatisticHelper;
import com.common.route.deviceinfo.DeviceInfoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.CallbackListener;
import app.service.DeviceInfoHelper;
import locator.ServiceLocator;
import stubserver.StatServerStub;

/**
 * Starts the SDK in its host as an app does (run: mvn -B -q test -Dtest=ExampleStart): the
 * Application (a UserApp) starts the SDK, BaseAgentAct is launched and dispatches its lifecycle
 * to the pages StartAct and GameAct, the SDK's callbacks reach GameAct, a service helper reaches
 * the app's plug-in, and statistics reach the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleStart.App.class, sdk = 35)
public class ExampleStart {

    /** The host's Application: points the SDK at the statistics stand-in, then starts the SDK. */
    public static class App extends UserApp {
        /**
         * Static, so the test method and awaitServer can reach the server the Application started.
         */
        static final StatServerStub SERVER = new StatServerStub();

        @Override
        public void onCreate() {
            try {
                // Started first because its base URL goes into the online parameters just below.
                SERVER.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Online parameters: the server, and short upload intervals (ms, and s for eventfreq_s).
            getSharedPreferences("online_config", MODE_PRIVATE).edit()
                    .putString("server_url", SERVER.getBaseUrl())
                    .putString("ndstatistics_send_interval", "500")
                    .putString("eventfreq_s", "1")
                    .commit();
            StartAct.print("[host] UserApp.onCreate, statistics server stand-in at " + SERVER.getBaseUrl());
            // Called after commit(), which writes synchronously, so the server URL and intervals
            // are already stored when UserApp.onCreate starts the statistics.
            super.onCreate();
        }
    }

    private static void step(String name) {
        StartAct.print("[host] BaseAgentAct " + name);
    }

    @Test
    public void start() throws Exception {
        ActivityController<BaseAgentAct> host = Robolectric.buildActivity(BaseAgentAct.class);
        step("create");
        host.create();
        StartAct.print("[host] pages: current " + ActDispatcher.getInstance().getCurrentPage().getClass().getName()
                + ", game " + ActDispatcher.getInstance().getHost().getClass().getName());
        step("start");
        host.start();
        step("resume");
        host.resume();
        // Advances the main looper clock by one second, enough for a task posted with a 1000 ms
        // delay to run, such as the start task StartAct posts in handleCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        CallbackListener callback = CallbackListener.getInstance();
        StartAct.print("[host] CallbackListener.getInstance(): " + callback.getClass().getSimpleName());
        callback.onLogin(0, "{\"userId\":\"u-1001\"}");
        callback.onPayFailed("order-7", "cancelled by user");
        // One order with two keys fills the list-of-String-maps shape that onGetFixOrders takes.
        List<Map<String, String>> orders = new ArrayList<>();
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "order-6");
        order.put("productId", "coins_100");
        orders.add(order);
        callback.onGetFixOrders(orders);

        StartAct.print("[host] DeviceInfoHelper (plug-in "
                + ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class).getClass().getName() + "): device id "
                + DeviceInfoHelper.getDeviceId() + ", serial " + DeviceInfoHelper.getSerialNumber()
                + ", operator " + DeviceInfoHelper.getOperatorName());

        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 3);
        // The map travels with the event; awaitServer later prints it as level=3 when the body
        // upload arrives.
        StatisticHelper.reportEvent("example_level_start", params);
        // Sent as a counted event with the label play; awaitServer matches it by its event name in
        // a report.do body.
        StatisticHelper.reportEventLabel(host.get(), "example_button", "play");
        StartAct.print("[host] reported event example_level_start and counted event example_button/play");

        step("pause");
        host.pause();
        step("stop (app goes to the background)");
        // UserApp counts started activities; when this stop brings the count to 0 it reports the
        // app to the background.
        host.stop();
        step("restart");
        host.restart();
        step("resume");
        host.resume();
        step("pause");
        host.pause();
        // The same Bundle is filled by saveInstanceState and later handed to the new controller's
        // create and restoreInstanceState.
        Bundle saved = new Bundle();
        step("save state");
        host.saveInstanceState(saved);
        step("stop");
        host.stop();
        step("destroy");
        host.destroy();

        ActivityController<BaseAgentAct> again = Robolectric.buildActivity(BaseAgentAct.class);
        step("create again with the saved state");
        // A second controller builds a fresh activity instance, so this replays a recreation from
        // saved state.
        again.create(saved);
        step("start");
        again.start();
        step("restore state");
        again.restoreInstanceState(saved);
        step("resume");
        again.resume();

        // Uploads run on the SDK's own interval, so the test waits for them before tearing the
        // activity down.
        awaitServer();
        step("pause, stop, destroy");
        again.pause().stop().destroy();
        // Stopped last, after the uploads have been awaited.
        App.SERVER.stop();
    }

    /** Waits (at most 20 s) for the event and the counted event, and prints what the server got. */
    private static void awaitServer() throws Exception {
        boolean event = false;
        boolean counted = false;
        // Index of the next unread request, kept across polls so requests already examined in an
        // earlier round are skipped.
        int seen = 0;
        // Polls until both flags are set or 20000 ms have passed; at 100 ms per round that is
        // about 200 rounds at most.
        for (long end = System.currentTimeMillis() + 20000; (!event || !counted) && System.currentTimeMillis() < end; ) {
            List<StatServerStub.Received> received = App.SERVER.getReceived();
            for (; seen < received.size(); seen++) {
                StatServerStub.Received r = received.get(seen);
                // The two upload paths carry different bodies: reportByBody.do holds an events
                // array keyed by _event, and report.do a data array keyed by event with label and
                // times; requests without a body are skipped.
                if (r.path.equals("/EventStatServ/reportByBody.do") && r.data != null) {
                    JSONArray events = new JSONObject(r.data).getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject e = events.getJSONObject(i);
                        if (e.optString("_event").equals("example_level_start")) {
                            event = true;
                            StartAct.print("[server] " + r.path + " received event " + e.getString("_event")
                                    + " level=" + e.opt("level"));
                        }
                    }
                } else if (r.path.equals("/EventStatServ/report.do") && r.data != null) {
                    JSONArray data = new JSONObject(r.data).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject e = data.getJSONObject(i);
                        if (e.optString("event").equals("example_button")) {
                            counted = true;
                            StartAct.print("[server] " + r.path + " received counted event " + e.getString("event")
                                    + " label=" + e.opt("label") + " times=" + e.opt("times"));
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        // Only prints the outcome: a missing event adds a note to this line and does not fail the
        // test.
        StartAct.print("[server] requests received: " + App.SERVER.getReceived().size()
                + (event && counted ? "" : " (event or counted event missing)"));
    }
}
