package com.android.volley;

import android.util.Log;

import java.util.Locale;

/**
 * Small stand-in for Volley's VolleyLog: logs under the tag "Volley".
 */
public class VolleyLog {
    static final String TAG = "Volley";

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, String.format(Locale.US, format, args));
    }
}
