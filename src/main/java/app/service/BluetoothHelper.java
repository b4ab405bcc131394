/*
 * Forwards Bluetooth actions (setup, scanning, connecting, messaging, disconnecting, activity
 * results) to a BlueToothProvider, looked up from the ServiceLocator on every call. Without a
 * provider, actions do nothing and queries return neutral defaults: an empty string, a zero-length
 * byte array or false. This class's own fallbacks therefore never return null.
 */
package app.service;

import android.content.Context;
import android.content.Intent;

import com.common.route.bluetooth.BlueToothProvider;

import locator.ServiceLocator;

public class BluetoothHelper {
    
    /**
     * 断开蓝牙连接
     */
    public static void disconnectBluetooth() {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.disconnect();
        }
    }
    
    /**
     * 初始化蓝牙服务
     */
    public static void initBluetooth(Context context) {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            // Setup takes a Context; like every other method here, it is a no-op when no provider
            // is registered.
            provider.init(context);
        }
    }
    
    /**
     * 获取蓝牙名称
     */
    public static String getBluetoothName() {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getBluetoothName();
        }
        // Returns an empty string, not null, when no provider exists; getConnectionDevices uses
        // the same default.
        return "";
    }
    
    /**
     * 创建蓝牙连接
     */
    public static void createConnection() {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.createBluetoothConnect();
        }
    }
    
    /**
     * 获取消息
     * @param messageType 消息类型
     * @return 消息字节数据
     */
    public static byte[] getMessage(int messageType) {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getMessage(messageType);
        }
        // A new zero-length array rather than null, so a caller can check its length without a
        // null test.
        return new byte[0];
    }
    
    /**
     * 连接设备
     * @param deviceIndex 设备索引
     * @return 是否连接成功
     */
    public static boolean connectDevice(int deviceIndex) {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            // The index goes to the provider unchanged. false comes back both on a failed connect
            // and when no provider exists, and callers cannot tell these apart.
            return provider.connectBluetooth(deviceIndex);
        }
        return false;
    }
    
    /**
     * 处理Activity结果
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            // Activity results reach the provider only when the app routes them here.
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 发送消息
     * @param message 消息字节数据
     * @return 是否发送成功
     */
    public static boolean sendMessage(byte[] message) {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            // The byte array is forwarded as given; false here also covers the no-provider case.
            return provider.sendMessage(message);
        }
        return false;
    }
    
    /**
     * 扫描设备
     */
    public static void scanDevices() {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.scanDevices();
        }
    }
    
    /**
     * 取消扫描设备
     */
    public static void cancelScan() {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            // Maps to the provider's scanDevicesCancle method; nothing happens without a provider.
            provider.scanDevicesCancle();
        }
    }
    
    /**
     * 获取连接的设备
     * @return 连接的设备信息
     */
    public static String getConnectionDevices() {
        BlueToothProvider provider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getConnectionDevices();
        }
        return "";
    }
}
