/*
 * Stand-in for FastBle's com.clj.fastble.data.BleDevice (FastBle is not served by any registry).
 * Only what the app and the stand-in BleManager use: a BLE peripheral wrapped around the Android
 * BluetoothDevice, keyed by its address.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }
}
