package com.common.newstatistic;

import android.content.Context;

/**
 * Settings of the statistics engine.
 */
public class NDConfig {
    private static NDConfig instance;

    /**
     * Volatile because the engine threads read it while the app may set it from another thread.
     */
    private volatile boolean requestPermissions = true;

    private NDConfig() {
    }

    /** The engine's settings, or null without a context. */
    public static synchronized NDConfig getInstance(Context context) {
        // Only checked: the context is not kept, and one instance serves every context.
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new NDConfig();
        }
        return instance;
    }

    /**
     * Whether the engine's requests may use the permission-gated API (on by default); the engine
     * hands this to the RemoteService as requestPermissions.
     */
    public void setRequestPermissions(boolean requestPermissions) {
        this.requestPermissions = requestPermissions;
    }

    boolean isRequestPermissions() {
        return requestPermissions;
    }
}
