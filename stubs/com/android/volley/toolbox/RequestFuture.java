package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Small stand-in for Volley's RequestFuture: used as both listeners of a request, it lets a
 * background thread wait for the result. A failed request makes get() throw an
 * ExecutionException around the VolleyError.
 */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener {
    private boolean done;
    private T result;
    private VolleyError error;

    /**
     * Unlike Volley's, this future has no setRequest() or cancel() and does not implement Future.
     */
    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    private RequestFuture() {
    }

    public T get() throws InterruptedException, ExecutionException {
        try {
            return await(0);
        } catch (TimeoutException e) {
            throw new IllegalStateException(e);
        }
    }

    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return await(Math.max(1, unit.toMillis(timeout)));
    }

    /** Waits up to timeoutMs, or without limit for 0. */
    private synchronized T await(long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done) {
            if (timeoutMs == 0) {
                wait();
            } else {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                wait(left);
            }
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public synchronized void onResponse(T response) {
        result = response;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        this.error = error;
        done = true;
        notifyAll();
    }
}
