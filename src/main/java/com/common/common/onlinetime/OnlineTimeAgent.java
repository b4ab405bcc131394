package com.common.common.onlinetime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.UserAppHelper;

/**
 * Counts the app's time in the foreground over all runs, in ms, kept in SharedPreferences
 * "online_time" under "live_time". Counting starts with the first instance() call, which registers
 * it for the activity lifecycle: the app counts as in the foreground from then until the last
 * activity started since then stops, and again from the next activity start.
 */
public class OnlineTimeAgent implements Application.ActivityLifecycleCallbacks {
    private static final String KEY_LIVE_TIME = "live_time";
    private static volatile OnlineTimeAgent instance;

    private final SharedPreferences prefs;
    private int startedActivities;
    /** elapsedRealtime when the current foreground span began, 0 while in the background. */
    private long spanStart;

    private OnlineTimeAgent(Application app) {
        prefs = app.getSharedPreferences("online_time", Context.MODE_PRIVATE);
        spanStart = SystemClock.elapsedRealtime();
        app.registerActivityLifecycleCallbacks(this);
    }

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
        if (spanStart > 0) {
            total += SystemClock.elapsedRealtime() - spanStart;
        }
        return String.valueOf(total);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && spanStart == 0) {
            spanStart = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            prefs.edit().putLong(KEY_LIVE_TIME, Long.parseLong(getLiveTimeSp())).apply();
            spanStart = 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
