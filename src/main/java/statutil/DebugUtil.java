package statutil;

import android.util.Log;

/**
 * Logging of the statistics engine: log() only while showing logs is on, logUrgent() always.
 */
public class DebugUtil {
    /**
     * Volatile so a change made on any thread reaches the engine threads; off until set.
     */
    private static volatile boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void log(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }

    public static void logUrgent(String tag, String msg) {
        // Ignores showLog, so these lines appear even with logs off.
        Log.e(tag, msg);
    }
}
