/*
 * Answers each DeviceInfoProvider query with a fixed string, so device-info lookups through the
 * SDK's service helpers return the same known values on every run.
 */
package com.common.common;

import com.common.route.deviceinfo.DeviceInfoProvider;

/**
 * The host app's device-info plug-in (example), listed in
 * example/resources/META-INF/services/com.common.route.deviceinfo.DeviceInfoProvider.
 */
public class ExampleDeviceInfoProvider implements DeviceInfoProvider {

    @Override
    public String getDeviceId() {
        return "example-device-0001";
    }

    @Override
    public String getAndroidId() {
        return "example-android-id";
    }

    @Override
    public String getHardwareSerialNumber() {
        return "EXAMPLE-SN-42";
    }

    /**
     * The SIM serial and the subscriber id below both come back as empty strings, not null.
     */
    @Override
    public String getSimSerialNumber() {
        return "";
    }

    @Override
    public String getSubscriberId() {
        return "";
    }

    @Override
    public String getNetworkOperatorName() {
        return "Example Mobile";
    }

    @Override
    public String getOsCountryCode() {
        return "US";
    }

    @Override
    public String getIpAddress() {
        return "127.0.0.1";
    }

    @Override
    public String getMac() {
        return "02:00:00:00:00:01";
    }
}
