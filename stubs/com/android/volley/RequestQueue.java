package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Small stand-in for Volley's RequestQueue: sends each added request with HttpURLConnection on
 * one of four worker threads (no cache). Results go to the listeners on the main thread, except
 * for a RequestFuture, which gets them on the worker thread, so a background thread can wait on it
 * whatever the main thread does.
 */
public class RequestQueue {
    private static final String ENCRYPT_KEY_HEADER = "Encrypt-Key";

    private final ThreadPoolExecutor workers = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "VolleyWorker");
                thread.setDaemon(true);
                return thread;
            });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue() {
        workers.allowCoreThreadTimeOut(true);
    }

    public <T> Request<T> add(final Request<T> request) {
        // Dispatch begins here with no start() call; the real RequestQueue sends nothing until
        // start(), which Volley.newRequestQueue calls.
        workers.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(final Request<T> request) {
        Runnable delivery;
        try {
            final T result = request.parseNetworkResponse(send(request));
            delivery = () -> request.deliverResponse(result);
        } catch (VolleyError | RuntimeException e) {
            // Like Volley, any failure of the request answers the error listener.
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
            Log.w(VolleyLog.TAG, "request " + request.tag + " to " + request.url + " failed: " + error);
            delivery = () -> request.deliverError(error);
        }
        if (request.errorListener instanceof RequestFuture) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }

    /** Sends the request, again after a timeout as its retry policy allows; returns the body. */
    private byte[] send(Request<?> request) throws VolleyError {
        DefaultRetryPolicy policy = request.retryPolicy;
        int timeoutMs = policy.initialTimeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                return open(request, timeoutMs);
            } catch (SocketTimeoutException e) {
                if (attempt >= policy.maxNumRetries) {
                    throw new VolleyError(e);
                }
                timeoutMs += (int) (timeoutMs * policy.backoffMultiplier);
            } catch (IOException e) {
                throw new VolleyError(e);
            }
        }
    }

    private byte[] open(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(request.method == Request.Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.useFrameworkEncryption()) {
                connection.setRequestProperty(ENCRYPT_KEY_HEADER, request.getRandomKey());
            }
            if (request.method == Request.Method.POST) {
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // Any non-2xx status becomes a plain VolleyError with no response attached, and it
                // is never retried. Real Volley throws subclasses such as ServerError or
                // AuthFailureError that carry the NetworkResponse, and it retries 401 and 403
                // under the retry policy.
                throw new VolleyError("HTTP status " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    data.write(buffer, 0, n);
                }
                return data.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
