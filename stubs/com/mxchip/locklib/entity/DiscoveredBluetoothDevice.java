// Stand-in for the lock vendor's SDK, which can't be had here (see README).
package com.mxchip.locklib.entity;

import android.bluetooth.le.ScanResult;

/** A device that a scan heard, as its last scan result described it. */
public class DiscoveredBluetoothDevice {
    private final String address;
    private final String name;
    private final int rssi;

    public DiscoveredBluetoothDevice(ScanResult result) {
        address = result.getDevice().getAddress();
        name = result.getDevice().getName();
        rssi = result.getRssi();
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }
}
