// Stand-in for the lock vendor's SDK, which can't be had here (see README). It scans through
// Android's Bluetooth API; a lock's answer to unlock is a plain stand-in.
package com.mxchip.locklib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.mxchip.locklib.entity.DiscoveredBluetoothDevice;
import com.mxchip.locklib.service.BleCallback;
import com.mxchip.locklib.utils.Code;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The SDK's shared manager, driven from the main looper. */
public class BleLockManager {
    private static final BleLockManager INSTANCE = new BleLockManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DiscoveredBluetoothDevice> discovered = new LinkedHashMap<>();
    private long timeoutMs = 10_000;
    private ScanCallback runningScan;
    private Runnable scanEnd;

    public static BleLockManager getInstance() {
        return INSTANCE;
    }

    /** Sets the window, in ms, of the next scan or unlock. */
    public BleLockManager timeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public boolean bluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Hands the devices heard so far to call on each result, then onError(timeout) when the window ends. */
    public void scanDevice(BleCallback<List<DiscoveredBluetoothDevice>> callback) {
        if (!bluetoothEnabled()) {
            callback.onError(new Code(Code.BLUETOOTH_OFF, "Bluetooth is off", 0, ""));
            return;
        }
        stopScan();
        discovered.clear();
        runningScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                discovered.put(result.getDevice().getAddress(), new DiscoveredBluetoothDevice(result));
                callback.call(new ArrayList<>(discovered.values()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                stopScan();
                callback.onError(new Code(Code.SCAN_FAILED, "scan failed", errorCode, "ScanCallback error"));
            }
        };
        scanEnd = () -> {
            stopScan();
            callback.onError(timeoutCode());
        };
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(runningScan);
        handler.postDelayed(scanEnd, timeoutMs);
    }

    public void stopScan() {
        if (runningScan == null) {
            return;
        }
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(runningScan);
        handler.removeCallbacks(scanEnd);
        runningScan = null;
    }

    /** The lock's stand-in: a lock that the last scan heard opens; any other never answers. */
    public void unlock(String mac, BleCallback<Code> callback) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onError(new Code(Code.INVALID_MAC, "invalid mac", 0, String.valueOf(mac)));
        } else if (discovered.containsKey(mac)) {
            callback.call(new Code(Code.SUCCESS, "unlocked", 0, mac));
        } else {
            Code timeout = timeoutCode();
            handler.postDelayed(() -> callback.onError(timeout), timeoutMs);
        }
    }

    private Code timeoutCode() {
        return new Code(Code.TIMEOUT, "timeout", (int) timeoutMs, "ms");
    }
}
