/*
 * Starts the SDK's statistics when the process starts, then watches every activity through
 * lifecycle callbacks. It keeps a weak reference to the most recently created or resumed activity.
 * It also counts started activities, so the first start reports the app to the foreground and the
 * last stop reports it to the background. Separately, it decides once per process whether this
 * version name is being started for the first time.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.statistic.NdStatisticHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.statistic.StatisticsAgent;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

/**
 * The SDK's Application: starts the statistics and tracks the activities.
 */
public class UserApp extends Application {

    private static final String KEY_LAST_START_VERSION = "LAST_START_VERSION";

    /**
     * Null until isFirstStartVer first runs, then fixed for the rest of the process.
     */
    private static Boolean firstStartVer;
    private static WeakReference<Activity> topAct;
    /**
     * Started minus stopped activities, changed only by the lifecycle callbacks below.
     */
    private static int startedCount;

    public static String getAppType() {
        return UserAppHelper.getAppType();
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    /**
     * Whether this process runs a version name not started before. Decided on the first call and
     * kept for the process, so every caller in one run gets the same answer.
     */
    public static boolean isFirstStartVer(Context context) {
        if (firstStartVer == null) {
            String version = UserAppHelper.getVersionName(context);
            String lastVersion = SharedPreferencesUtil.getInstance().getString(context, KEY_LAST_START_VERSION, "");
            // Example: a stored "1.0" and a running "1.1" give true and store "1.1", so the next
            // process reads false; on a first install the stored value is "", so any non-empty
            // version name gives true.
            firstStartVer = !TextUtils.equals(version, lastVersion);
            if (firstStartVer) {
                SharedPreferencesUtil.getInstance().setString(context, KEY_LAST_START_VERSION, version);
            }
        }
        return firstStartVer;
    }

    static Activity getTopAct() {
        return topAct == null ? null : topAct.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because helpers such as OnlineConfigHelper and UserAppHelper's
        // meta-data reads go through this static.
        UserAppHelper.app = this;
        NdStatisticHelper.preInit(this);
        StatisticHelper.init(this, Executors.newSingleThreadExecutor(new NamedThreadFactory("StatisticsExecutor")));
        StatisticsAgent.getInstance().startReporting(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A new activity becomes the top one when it is created as well as when it is
                // resumed.
                topAct = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first started activity brings the app to the foreground.
                if (startedCount++ == 0) {
                    OnlineTimeAgent.instance().onAppForeground();
                    StatisticHelper.onAppForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topAct = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The last stopped activity sends the app to the background.
                if (--startedCount == 0) {
                    OnlineTimeAgent.instance().onAppBackground();
                    StatisticHelper.onAppBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the recorded one, so destroying an
                // older activity keeps the current top.
                if (getTopAct() == activity) {
                    topAct = null;
                }
            }
        });
    }
}
