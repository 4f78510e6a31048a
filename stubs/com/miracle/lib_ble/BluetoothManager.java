// Stand-in for the lock vendor's BLE SDK, which can't be had here (see README). It scans through
// Android's Bluetooth API; a lock's answer to openDoor is a plain stand-in.
package com.miracle.lib_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.miracle.lib_ble.callback.BleCallback;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The SDK's single manager, seen from Java as a Kotlin object. Driven from the main looper. */
public final class BluetoothManager {
    public static final BluetoothManager INSTANCE = new BluetoothManager();

    public static final long SCAN_WINDOW_MS = 10_000;
    public static final long CONNECT_WINDOW_MS = 10_000;
    public static final int FAILED_OPEN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, ScanResult> scanned = new HashMap<>();
    private final Runnable scanEnd = this::endScan;
    private BleCallback bleCallback;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            scanned.put(result.getDevice().getAddress(), result);
            report(listener -> listener.onScanResult(callbackType, result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            report(listener -> listener.onScanFailed(errorCode));
        }
    };

    private BluetoothManager() {
    }

    public void registerBleCallback(BleCallback callback) {
        bleCallback = callback;
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Scans for one window, then reports the devices seen, or a timeout when none was. */
    public void startScan() {
        if (!isBluetoothEnable()) {
            throw new IllegalStateException("Bluetooth is off");
        }
        handler.removeCallbacks(scanEnd);
        scanned.clear();
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
        handler.postDelayed(scanEnd, SCAN_WINDOW_MS);
    }

    private void endScan() {
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        if (scanned.isEmpty()) {
            report(listener -> listener.onScanTimeout(false));
        } else {
            HashMap<String, ScanResult> matched = new HashMap<>(scanned);
            report(listener -> listener.onScanMatched(matched));
        }
    }

    /**
     * The lock's stand-in: a lock that the last scan saw answers with the password encrypted
     * under the AES key; any other lock never answers, and the connection times out.
     */
    public void openDoor(String mac, String password, String aesKey) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            report(listener -> listener.onFailed(FAILED_OPEN, "invalid address: " + mac));
            return;
        }
        byte[] reply;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            reply = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            report(listener -> listener.onFailed(FAILED_OPEN, e.getMessage()));
            return;
        }
        ScanResult lock = scanned.get(mac);
        if (lock == null) {
            handler.postDelayed(() -> report(BleCallback::onConnectTimeout), CONNECT_WINDOW_MS);
            return;
        }
        report(listener -> {
            listener.onStartConnectGatt(lock.getDevice());
            listener.onOpenDoorSuccess(reply);
        });
    }

    /** Outcomes reach the registered listener; with none registered they go nowhere. */
    private void report(Consumer<BleCallback> outcome) {
        if (bleCallback != null) {
            outcome.accept(bleCallback);
        }
    }
}
