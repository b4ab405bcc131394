/*
 * Declares the Bluetooth plug-in, found through ServiceLocator (null when no module provides one);
 * scanning, connecting and messaging are separate calls, and messages go out and come back as raw
 * byte arrays.
 */
package com.common.route.bluetooth;

import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth plug-in, used by {@link app.service.BluetoothHelper}.
 */
public interface BlueToothProvider {

    void init(Context context);

    void scanDevices();

    void scanDevicesCancle();

    boolean connectBluetooth(int deviceIndex);

    void createBluetoothConnect();

    void disconnect();

    String getBluetoothName();

    String getConnectionDevices();

    boolean sendMessage(byte[] message);

    byte[] getMessage(int messageType);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
