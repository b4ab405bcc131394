package com.common.newstatistic;

import android.content.Context;

import com.common.common.net.ServerConfig;
import com.common.common.utils.NamedThreadFactory;
import com.common.newstatistic.utils.RemoteService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import statutil.DebugUtil;
import statutil.JsonUtil;

/**
 * The user-property engine. A report is one request {"header": ..., "props": ...} through the
 * RemoteService: the header from the HeaderProvider, the props from the UserInfoProvider overlaid
 * with the custom props set since the last successful report (they are kept until one succeeds).
 * It reports on start when the VersionCallback asks for it, and on each flush; a flush before start
 * is reported at start. Nothing is sent while disabled. The props last reported, overlaid with the
 * custom props set since, are cached for getCachedProps. All sending runs on one background thread.
 */
public class UserStatManager {
    private static final String TAG = "COM-UserStatManager";
    private static final UserStatManager INSTANCE = new UserStatManager();

    /** The header of a report. */
    public interface HeaderProvider {
        JSONObject getHeader();
    }

    /** The user properties of a report. */
    public interface UserInfoProvider {
        JSONObject getUserInfo();
    }

    /** Whether the app needs a report at start, and the news that one succeeded. */
    public interface VersionCallback {
        boolean needReport();

        void onReported();
    }

    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("NDUserStat"));
    private volatile boolean enabled;
    /** Set on the executor thread, like flushPending. */
    private HeaderProvider headerProvider;
    private UserInfoProvider userInfoProvider;
    private VersionCallback versionCallback;
    private RemoteService remoteService;
    private NDConfig config;
    private boolean flushPending;
    /** Replaced, never changed in place; guarded by this. */
    private JSONObject customProps = new JSONObject();
    private JSONObject cachedProps;

    private UserStatManager() {
    }

    public static UserStatManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start(Context context, HeaderProvider headerProvider, UserInfoProvider userInfoProvider,
                      VersionCallback versionCallback, RemoteService remoteService) {
        final NDConfig config = NDConfig.getInstance(context);
        // Fields are set on the executor, so report and flush read them on that same thread. A
        // flush queued before start runs first and leaves flushPending set.
        executor.execute(() -> {
            this.headerProvider = headerProvider;
            this.userInfoProvider = userInfoProvider;
            this.versionCallback = versionCallback;
            this.remoteService = remoteService;
            this.config = config;
            // Either reason alone triggers one report, which also covers a flush that came before
            // start.
            if (versionCallback.needReport() || flushPending) {
                report();
            }
        });
    }

    /** Adds props to the custom props of the next report, and to the cached props at once. */
    public synchronized void setCustomProps(JSONObject props) {
        try {
            JSONObject custom = new JSONObject();
            // New objects are built and then swapped in, so a report holding the old customProps
            // sees it unchanged.
            JsonUtil.merge(customProps, custom);
            JsonUtil.merge(props, custom);
            JSONObject cached = new JSONObject();
            // Before any report or set cachedProps is null and merges nothing, so the cache starts
            // as props alone.
            JsonUtil.merge(cachedProps, cached);
            JsonUtil.merge(props, cached);
            // Both are replaced only after every merge succeeded, so a failed merge leaves both as
            // they were.
            customProps = custom;
            cachedProps = cached;
        } catch (JSONException e) {
            DebugUtil.log(TAG, "custom props ignored: " + e);
        }
    }

    public void flush() {
        executor.execute(() -> {
            // Null until start's task has run; tasks run in order, so this flush is reported at
            // start.
            if (remoteService == null) {
                flushPending = true;
            } else {
                report();
            }
        });
    }

    /** The cached props, or null before any were reported or set. */
    public synchronized JSONObject getCachedProps() {
        return cachedProps;
    }

    private void report() {
        // While disabled, flushPending is left as it is, and the custom props stay.
        if (!enabled) {
            return;
        }
        // Cleared before sending, and a failed send does not set it again; the custom props still
        // wait for the next flush.
        flushPending = false;
        JSONObject custom;
        // Read under the lock, then used outside it: the object is replaced, never changed in
        // place.
        synchronized (this) {
            custom = customProps;
        }
        try {
            JSONObject props = userInfoProvider.getUserInfo();
            // Custom props replace the provider's values under the same key.
            JsonUtil.merge(custom, props);
            JSONObject params = new JSONObject();
            params.put("header", headerProvider.getHeader());
            params.put("props", props);
            String url = ServerConfig.getInstance().getHost("event") + "/UserStatServ/reportV2";
            String result = remoteService.request(url, params.toString(), config.isRequestPermissions(), null);
            DebugUtil.log(TAG, "user props sent: " + result);
            synchronized (this) {
                // Same object means nothing was set while sending, so the sent props are cleared.
                // Otherwise the newer object holds them too and is kept whole, so they are sent
                // again next time.
                if (customProps == custom) {
                    customProps = new JSONObject();
                }
                // custom props set while sending stay on top of the cache
                JsonUtil.merge(customProps, props);
                cachedProps = props;
            }
            // Told only after the server took the report.
            versionCallback.onReported();
        } catch (IOException | JSONException | RemoteService.ServiceUnavailableException e) {
            DebugUtil.log(TAG, "user props not sent, custom props kept for the next flush: " + e);
        }
    }
}
