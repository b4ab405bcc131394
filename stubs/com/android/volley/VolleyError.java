package com.android.volley;

/**
 * Small stand-in for Volley's VolleyError: the error handed to a Response.ErrorListener.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
