package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Small stand-in for Volley's Volley factory. The stand-in queue keeps no disk cache, so the
 * context is not needed.
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
