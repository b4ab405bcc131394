package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.statistic.CrashReporter;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.InstallInfoHelper;
import com.common.common.utils.LogUtil;

import java.lang.ref.WeakReference;

import app.service.BrowserOpener;
import app.service.OaidHelper;

/**
 * Per-page helper of the game activity, plus the settings and install facts pages ask for.
 */
public class BaseActivityHelper {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Records the activity as the main activity and starts the statistics for it.
     */
    public void init(Activity activity) {
        // Held weakly, so this record does not keep a destroyed activity alive.
        UserAppHelper.getInstance().mainAct = new WeakReference<>(activity);
        StatisticHelper.initWithGameActivity(activity);
    }

    public static void onResume(Activity activity) {
        StatisticHelper.onResume(activity);
    }

    public static void onPause(Activity activity) {
        StatisticHelper.onPause(activity);
    }

    /** The online parameter, "" when unset. */
    public static String getOnlineConfigParams(String key) {
        return OnlineConfigHelper.getString(key, "");
    }

    public static String getOAID() {
        return OaidHelper.getOaid();
    }

    public static String getAdzConfigAppId() {
        return String.valueOf(ChannelHelper.getInstance().getAdId());
    }

    public static long getFirstPlayTime(Context context) {
        return InstallInfoHelper.getInstance().getFirstOpenTime(context);
    }

    public static String getInstallVersion(Context context) {
        return InstallInfoHelper.getInstance().getInstallVersion(context);
    }

    /** The launcher day count: 1 in the first 24 hours after the first open, then 2, and so on. */
    public static int getLauncherDays(Context context) {
        // Example: first opened 30 h ago gives 30 / 24 = 1, plus 1 = day 2. Integer division
        // truncates toward zero, so a first-open time 30 h in the future gives 0.
        return (int) ((System.currentTimeMillis() - getFirstPlayTime(context)) / DAY_MS) + 1;
    }

    public static void reportError(Context context, String reason) {
        // The Throwable carries the reason as its message; its stack trace points here, not at the
        // caller.
        CrashReporter.report(new Throwable(reason));
    }

    /**
     * Opens the feedback page, the online parameter "feedback_url", in the SDK's WebView.
     */
    public static void showFeedback(Context context) {
        String url = getOnlineConfigParams("feedback_url");
        // An unset or empty parameter only logs an error; no page is opened.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("COM-BaseActivityHelper", "showFeedback: no feedback_url");
            return;
        }
        BrowserOpener.openInWebView(context, url, "");
    }
}
