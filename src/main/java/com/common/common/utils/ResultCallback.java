package com.common.common.utils;

/** Receives the result of an asynchronous call. */
public interface ResultCallback<T> {

    /**
     * Gets the outcome of the call. Which thread it arrives on is up to the code that calls it.
     */
    void onResult(T result);
}
