/*
 * Declares the device identifier plug-in: each method returns one device, network or operator
 * value as a String.
 */
package com.common.route.deviceinfo;

/**
 * Device identifier plug-in, used by {@link app.service.DeviceInfoHelper}.
 */
public interface DeviceInfoProvider {

    String getDeviceId();

    String getAndroidId();

    String getHardwareSerialNumber();

    String getSimSerialNumber();

    String getSubscriberId();

    String getNetworkOperatorName();

    String getOsCountryCode();

    String getIpAddress();

    String getMac();
}
