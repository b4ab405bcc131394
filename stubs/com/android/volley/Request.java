package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Small stand-in for the modified Volley's Request: an HTTP request sent by a RequestQueue.
 * Besides Volley's members it has the framework encryption: when useFrameworkEncryption() is true,
 * the body is AES-encrypted (EncryptTool) under a random per-request key, and the queue sends that
 * key in the request header "Encrypt-Key" so the server can decrypt it.
 */
public abstract class Request<T> {

    /** HTTP methods. */
    public interface Method {
        /**
         * Only GET and POST here, and the queue sends any other value as GET; Volley also defines
         * PUT, DELETE and more.
         */
        int GET = 0;
        int POST = 1;
    }

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    final int method;
    final String url;
    final Response.ErrorListener errorListener;
    Object tag;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    private String randomKey;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** Tags the request; the queue names the tag when the request fails. */
    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Form parameters of a POST body; none by default. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** Extra request headers; the map may be changed by subclasses. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley returns Collections.emptyMap(), which cannot be changed; this map can.
        return new HashMap<>();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The url-encoded form of getParams(), encrypted when the framework encryption is on, or null
     * without parameters.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            String body = form.toString();
            if (useFrameworkEncryption()) {
                body = EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(body, getRandomKey());
            }
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
    }

    /** Whether the body is sent encrypted; off by default. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    /** The AES key of this request: 16 random letters and digits, made once. */
    protected synchronized String getRandomKey() {
        if (randomKey == null) {
            StringBuilder key = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            randomKey = key.toString();
        }
        return randomKey;
    }

    /** Turns the response body into the delivered result. */
    protected abstract T parseNetworkResponse(byte[] data);

    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
