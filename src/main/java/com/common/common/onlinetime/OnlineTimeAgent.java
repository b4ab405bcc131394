package com.common.common.onlinetime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.common.common.UserAppHelper;

/**
 * Counts the app's time in the foreground over all runs, in ms, kept in SharedPreferences
 * "online_time" under "live_time". UserApp, which tracks the started activities, reports each
 * change between foreground and background.
 */
public class OnlineTimeAgent {
    private static final String KEY_LIVE_TIME = "live_time";
    private static volatile OnlineTimeAgent instance;

    private final SharedPreferences prefs;
    /** elapsedRealtime when the current foreground span began, 0 while in the background. */
    private long spanStart;

    private OnlineTimeAgent(Application app) {
        prefs = app.getSharedPreferences("online_time", Context.MODE_PRIVATE);
    }

    /**
     * volatile makes the fully built instance visible to threads that skip the lock. curApp() must
     * be non-null on the first call.
     */
    public static OnlineTimeAgent instance() {
        if (instance == null) {
            synchronized (OnlineTimeAgent.class) {
                if (instance == null) {
                    instance = new OnlineTimeAgent(UserAppHelper.curApp());
                }
            }
        }
        return instance;
    }

    /**
     * The stored foreground time plus the current span, as a decimal string of ms.
     */
    public synchronized String getLiveTimeSp() {
        long total = prefs.getLong(KEY_LIVE_TIME, 0L);
        // Example: 60000 stored and a span begun 5000 ms ago give "65000".
        if (spanStart > 0) {
            total += SystemClock.elapsedRealtime() - spanStart;
        }
        return String.valueOf(total);
    }

    public synchronized void onAppForeground() {
        // A second call without onAppBackground in between restarts the span, and the earlier part
        // is not counted.
        spanStart = SystemClock.elapsedRealtime();
    }

    public synchronized void onAppBackground() {
        // The total is read before spanStart is reset, or the current span would be lost.
        prefs.edit().putLong(KEY_LIVE_TIME, Long.parseLong(getLiveTimeSp())).apply();
        spanStart = 0;
    }
}
