package com.android.volley;

/**
 * Small stand-in for Volley's Response: only the two callback interfaces the SDK uses.
 */
public final class Response {

    /** Receives a parsed response. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives the error of a failed request. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    private Response() {
    }
}
