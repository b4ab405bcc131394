package com.common.common.utils;

/** An unchecked error of the SDK. */
public class AppRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; getDeviceId throws and catches it internally.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}
