package com.common.common;

import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK's Application without the SDK start: no statistics threads asking for the device id
 * meanwhile, and no top activity left from an earlier test.
 */
public class QuietApp extends UserApp {
    /**
     * super.onCreate() is left out; that is what keeps the SDK start from running.
     */
    @Override
    public void onCreate() {
        UserAppHelper.app = this;
        ReflectionHelpers.setStaticField(UserApp.class, "topAct", null);
    }
}
