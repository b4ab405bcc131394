/*
 * Reads device and network identifiers from the DeviceInfoProvider in the ServiceLocator, looking
 * it up on each call. These cover serial numbers, country code, IP, device and Android IDs,
 * operator name, subscriber ID and MAC. Each getter passes the provider's answer through unchanged
 * and returns an empty string when no provider is registered.
 */
package app.service;

import com.common.route.deviceinfo.DeviceInfoProvider;

import locator.ServiceLocator;

/**
 * 设备信息服务Helper
 */
public class DeviceInfoHelper {
    
    /**
     * 获取硬件序列号
     * @return 序列号或空字符串
     */
    public static String getSerialNumber() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            // The provider's value is returned as is, so null can still come back if the provider
            // returns it; only the no-provider path is certain to give an empty string.
            return provider.getHardwareSerialNumber();
        }
        // An empty result can mean either no provider or a provider with an empty value; the two
        // cases are not distinguished.
        return "";
    }
    
    /**
     * 获取国家码
     * @return 国家码或空字符串
     */
    public static String getOsCountryCode() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            return provider.getOsCountryCode();
        }
        return "";
    }
    
    /**
     * 获取IP地址
     * @return IP地址或空字符串
     */
    public static String getIpAddress() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            return provider.getIpAddress();
        }
        return "";
    }
    
    /**
     * 获取设备ID
     * @return 设备ID或空字符串
     */
    public static String getDeviceId() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            // Device ID and Android ID come from separate provider methods, getDeviceId and
            // getAndroidId.
            return provider.getDeviceId();
        }
        return "";
    }
    
    /**
     * 获取网络运营商名称
     * @return 运营商名称或空字符串
     */
    public static String getOperatorName() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            // Maps to the provider's getNetworkOperatorName.
            return provider.getNetworkOperatorName();
        }
        return "";
    }
    
    /**
     * 获取Android ID
     * @return Android ID或空字符串
     */
    public static String getAndroidId() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            return provider.getAndroidId();
        }
        return "";
    }
    
    /**
     * 获取SIM卡序列号
     * @return SIM卡序列号或空字符串
     */
    public static String getSimSerialNumber() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            return provider.getSimSerialNumber();
        }
        return "";
    }
    
    /**
     * 获取移动用户识别码
     * @return 移动用户识别码或空字符串
     */
    public static String getSubscriberId() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            return provider.getSubscriberId();
        }
        return "";
    }
    
    /**
     * 获取Mac地址
     * @return Mac地址或空字符串
     */
    public static String getMac() {
        DeviceInfoProvider provider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        if (provider != null) {
            // The MAC, like every other value here, is returned unchanged or as an empty string.
            return provider.getMac();
        }
        return "";
    }
}
