package com.common.route.onesignal;

/**
 * Push plug-in, used by {@link app.service.PushInitHelper}.
 */
public interface OneSignalProvider {

    /**
     * Takes no arguments, so the plug-in must find any context it needs itself.
     */
    void initSDK();
}
