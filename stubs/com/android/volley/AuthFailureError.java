package com.android.volley;

/**
 * Small stand-in for Volley's AuthFailureError, which request callbacks may throw.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
