package com.common.route.notification;

/**
 * Local notification plug-in, used by {@link app.service.NotificationHelper}.
 */
public interface NotificationProvider {

    void showDelayNotify(String pushData);

    boolean getNotifyOpenState();

    /**
     * Takes a key, while showDelayNotify takes the push data itself.
     */
    void cancelCurNotify(String key);
}
