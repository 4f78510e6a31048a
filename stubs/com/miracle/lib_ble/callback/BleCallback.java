// Stand-in for the lock vendor's BLE SDK, which can't be had here (see README).
package com.miracle.lib_ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/** The listener that BluetoothManager hands every scan and door outcome to. */
public interface BleCallback {
    void isDeviceInitial(boolean initial);

    void onScanMatched(@NonNull HashMap<String, ScanResult> matched);

    void onScanTimeout(boolean scanMatched);

    void onScanResult(int callbackType, @NonNull ScanResult scanResult);

    void onScanMatched(@NonNull ScanResult scanResult);

    void onScanFailed(int errorCode);

    void onFailed(int code, @Nullable String message);

    void onBleConnected(@NonNull BluetoothGatt gatt);

    void onBleDisconnected(@NonNull BluetoothGatt gatt);

    void onBleServicesDiscovered(@NonNull BluetoothGatt gatt);

    void onConnectTimeout();

    void onCharacteristicWrite(boolean success, @NonNull byte[] value);

    void onOpenDoorSuccess(@NonNull byte[] reply);

    void onStartConnectGatt(@NonNull BluetoothDevice device);

    void onGetAESKey(@NonNull byte[] key);
}
