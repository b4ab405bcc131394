/*
 * Every public method passes its message to print with a fixed priority, so the aliases differ
 * only in level and in whether a tag is given; the one-argument forms use the "COM-LogUtil" tag.
 * The debug check reads the application's flags again on each debug-level call.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.common.common.UserAppHelper;

/**
 * Logcat logging. Debug-level lines (d, debug, log, logDebug, logWithTag) are written only in
 * debuggable builds; info, warning and error lines always are.
 */
public class LogUtil {

    private static final String TAG = "COM-LogUtil";

    /** True when the running app is a debuggable build (android:debuggable). */
    public static boolean isDebug() {
        // When curApp gives null, isDebug returns false and debug lines are dropped.
        Context app = UserAppHelper.curApp();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static void print(int priority, String tag, String msg) {
        // Log priorities rise from DEBUG to INFO, WARN and ERROR, so those levels pass without
        // isDebug being consulted; String.valueOf prints a null msg as "null".
        if (priority > Log.DEBUG || isDebug()) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }
}
