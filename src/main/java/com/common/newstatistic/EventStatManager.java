package com.common.newstatistic;

import android.content.Context;

import com.common.common.net.NetworkUtils;
import com.common.common.net.ServerConfig;
import com.common.common.utils.NamedThreadFactory;
import com.common.newstatistic.utils.RemoteService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import statutil.DebugUtil;
import statutil.JsonUtil;

/**
 * The event engine. Events wait in a queue in memory; once started, every interval (from the
 * IntervalProvider, in ms) the oldest events, at most the period limit, are sent as one request
 * {"events": [...]} through the RemoteService, each event being the common info overlaid with its
 * own fields ("_event" name, "_time" in ms, and its properties). A batch that fails stays at the
 * head of the queue for the next round. All work runs on one background thread.
 */
public class EventStatManager {
    private static final String TAG = "COM-EventStatManager";
    private static final EventStatManager INSTANCE = new EventStatManager();

    /** The wait between two sending rounds, in ms. */
    public interface IntervalProvider {
        int getInterval();
    }

    /** The most events sent in one round. */
    public interface PeriodLimitProvider {
        long getPeriodLimit();
    }

    /** The fields every sent event carries. */
    public interface CommonInfoProvider {
        JSONObject getCommonInfo();
    }

    /**
     * One thread for every task, so the queue needs no lock and two rounds can never run at once.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("NDEventStat"));
    /** Only touched on the executor thread. */
    private final List<JSONObject> queue = new ArrayList<>();
    private IntervalProvider intervalProvider;
    private PeriodLimitProvider periodLimitProvider;
    private CommonInfoProvider commonInfoProvider;
    private RemoteService remoteService;
    private NDConfig config;
    private Context context;
    private boolean started;

    private EventStatManager() {
    }

    public static EventStatManager getInstance() {
        return INSTANCE;
    }

    public void setIntervalProvider(IntervalProvider intervalProvider) {
        this.intervalProvider = intervalProvider;
    }

    public void setPeriodLimitProvider(PeriodLimitProvider periodLimitProvider) {
        this.periodLimitProvider = periodLimitProvider;
    }

    /** Events are queued from now on; sending begins with start. */
    public void init(Context context, CommonInfoProvider commonInfoProvider, RemoteService remoteService) {
        this.config = NDConfig.getInstance(context);
        this.commonInfoProvider = commonInfoProvider;
        this.remoteService = remoteService;
    }

    /** Starts the sending rounds (once); a round is skipped while there is no network. */
    public synchronized void start(Context context) {
        // Guarded by synchronized, so of two concurrent calls only one schedules rounds; later
        // calls keep the first context.
        if (started) {
            return;
        }
        started = true;
        this.context = context;
        scheduleNextRound();
    }

    public void onEvent(String name, JSONObject props) {
        final JSONObject event = new JSONObject();
        try {
            JsonUtil.merge(props, event);
            event.put("_event", name);
            event.put("_time", System.currentTimeMillis());
        } catch (JSONException e) {
            DebugUtil.log(TAG, "event " + name + " dropped: " + e);
            return;
        }
        // The add runs on the executor so the queue stays on one thread; events queue even before
        // init or start.
        executor.execute(() -> queue.add(event));
    }

    private void scheduleNextRound() {
        // Each round schedules the next one, so the interval is read again every round; the
        // provider must be set before start.
        executor.schedule(this::sendRound, intervalProvider.getInterval(), TimeUnit.MILLISECONDS);
    }

    private void sendRound() {
        try {
            if (!queue.isEmpty() && NetworkUtils.isNetworkAvailable(context)) {
                // A view of the queue's head: queue 250 and limit 100 gives events 0 to 99, and
                // 150 wait. A limit of 0 gives an empty batch.
                List<JSONObject> batch = queue.subList(0,
                        (int) Math.min(queue.size(), periodLimitProvider.getPeriodLimit()));
                if (!batch.isEmpty() && send(batch)) {
                    // Clearing the view removes the sent events from the queue itself. Nothing
                    // else touches the queue meanwhile, so the view is still valid.
                    batch.clear();
                }
            }
        } finally {
            // In finally, so a round that throws still schedules the next and sending never stops.
            scheduleNextRound();
        }
    }

    private boolean send(List<JSONObject> batch) {
        try {
            // Read once per batch; each event's own fields are merged after it, so on a shared key
            // the event's value wins.
            JSONObject common = commonInfoProvider.getCommonInfo();
            JSONArray events = new JSONArray();
            for (JSONObject event : batch) {
                JSONObject item = new JSONObject();
                JsonUtil.merge(common, item);
                JsonUtil.merge(event, item);
                events.put(item);
            }
            String params = new JSONObject().put("events", events).toString();
            String url = ServerConfig.getInstance().getHost("event") + "/EventStatServ/reportByBody.do";
            String result = remoteService.request(url, params, config.isRequestPermissions(), null);
            DebugUtil.log(TAG, batch.size() + " events sent: " + result);
            return true;
        } catch (IOException | JSONException | RemoteService.ServiceUnavailableException e) {
            DebugUtil.log(TAG, batch.size() + " events not sent, kept for the next round: " + e);
            return false;
        }
    }
}
