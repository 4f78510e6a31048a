/*
 * Exposes a Bluetooth door-lock library to JavaScript as the native module "LMHBleDoor". Each
 * bridge method posts its library call to the main looper and returns at once, so results reach
 * JavaScript later, either through the passed Callback (isBleOpen) or as "scanResult" and
 * "openResult" device events. Scan matches, scan timeouts, open success and open failures arrive
 * only through the library listener that registerBle1Callback installs, so that method has to run
 * before scanDoor or openDoor for those events to appear. The start calls report on their own only
 * when they throw. Code 10000 marks success in both event kinds.
 */
package com.torladex;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.miracle.lib_ble.BluetoothManager;
import com.miracle.lib_ble.callback.BleCallback;

import java.util.HashMap;
import java.util.Map;

public class LMHBleDoorModule extends ReactContextBaseJavaModule {
    /**
     * Log tag for the scan callbacks below.
     */
    private static final String TAG = "blelog";

    LMHBleDoorModule(ReactApplicationContext context) {
        super(context);
    }


    /**
     * Emits through the React context held by MainApplication's host, not through this module's
     * own context. Every event in this module passes here and reaches JavaScript listeners on
     * RCTDeviceEventEmitter under eventName.
     */
    private void sendEvent(String eventName,
                           WritableMap params) {
        MainApplication.reactNativeHost.getReactInstanceManager().getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "LMHBleDoor";
    }

    @ReactMethod
    public void scanDoor() {
        // The library is driven from the main looper. This method returns before the scan starts,
        // and a failed start goes out as scanResult with code -1 and "msg".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothManager.INSTANCE.startScan();
                } catch (Exception e) {
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", -1);
                    map.putString("msg", e.getMessage());
                    sendEvent("scanResult", map);
                }
            }
        });

    }

    /**
     * Replies exactly once through callBack. "code" is a boolean here, not an int: true when the
     * library reports Bluetooth enabled. It is false, with "msg" added, when the check throws.
     */
    @ReactMethod
    public void isBleOpen(Callback callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOn = BluetoothManager.INSTANCE.isBluetoothEnable();
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("code", isOn);
                    callBack.invoke(map);
                } catch (Exception e) {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("code", false);
                    map.putString("msg", e.getMessage());
                    callBack.invoke(map);
                }
            }
        });

    }

    @ReactMethod
    public void openDoor(ReadableMap map, Callback callback) {

        // Both keys are read on the calling thread before posting. The call passes mac, the fixed
        // "00000000" and aes. The result comes back only as an openResult event, with code -1 and
        // "msg" when the library throws.
        String mac = map.getString("mac");
        String aes = map.getString("aes");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothManager.INSTANCE.openDoor(mac,"00000000",aes);
                } catch (Exception e) {
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", -1);
                    map.putString("msg", e.getMessage());
                    sendEvent("openResult", map);
                }
            }
        });

    }
    /**
     * Installs the listener that turns library callbacks into "scanResult" and "openResult"
     * events. Nothing in this module removes it. If registration throws, the stack trace is only
     * printed and JavaScript gets no reply.
     */
    @ReactMethod
    public void registerBle1Callback() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothManager.INSTANCE.registerBleCallback(new BleCallback() {

                        // Callbacks with empty bodies are dropped. Only scan matches, scan
                        // timeout, failures, connect timeout and open success reach JavaScript.
                        @Override
                        public void isDeviceInitial(boolean b) {

                        }

                        @Override
                        public void onScanMatched(@NonNull HashMap<String, ScanResult> map) {
                            // The whole matched set is sent on each call, not just the newest
                            // device.
                            Log.i(TAG, "onScanMatched: " + map.toString());
                            WritableMap event = Arguments.createMap();
                            WritableNativeArray array = new WritableNativeArray();
                            // One entry is built per map value, taking mac and name from the
                            // ScanResult's device; the map keys are not used. getName() may be
                            // null for a device that advertises no name. Example: two matched
                            // devices give data with two {mac, name} objects and code 10000.
                            for (Map.Entry<String, ScanResult> entry : map.entrySet()) {
                                WritableNativeMap device = new WritableNativeMap();
                                device.putString("mac", entry.getValue().getDevice().getAddress());
                                device.putString("name", entry.getValue().getDevice().getName());
                                array.pushMap(device);
                            }
                            event.putArray("data", array);
                            event.putInt("code", 10000);
                            sendEvent("scanResult", event);
                        }


                        @Override
                        public void onScanTimeout(boolean scanMatched) {
                            // Splits on scanMatched. True sends code 10001 and false sends code
                            // 30000, each with a fixed text under "message" rather than "msg".
                            if (scanMatched) {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", 10001);
                                map.putString("message","搜索不到设备");
                                sendEvent("scanResult", map);
                            } else {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", 30000);
                                map.putString("message","扫描超时");
                                sendEvent("scanResult", map);
                            }
                        }

                        @Override
                        public void onScanResult(int i, @NonNull ScanResult scanResult) {
                            // Raw scan results are only logged; JavaScript sees devices only
                            // through onScanMatched.
                            Log.i(TAG, "onScanResult: " + scanResult.getDevice().getAddress());
                        }

                        @Override
                        public void onScanMatched(@NonNull ScanResult scanResult) {

                        }

                        @Override
                        public void onScanFailed(int i) {
                        }

                        @Override
                        public void onFailed(int code, @Nullable String message) {
                            WritableMap map = Arguments.createMap();
                            map.putInt("code", -1);
                            // Puts an empty string when message is null, so "message" is always
                            // present as a string.
                            if(message != null){
                                map.putString("message",message);
                            }else {
                                map.putString("message","");
                            }
                            sendEvent("openResult", map);
                        }

                        @Override
                        public void onBleConnected(@NonNull BluetoothGatt bluetoothGatt) {

                        }

                        @Override
                        public void onBleDisconnected(@NonNull BluetoothGatt bluetoothGatt) {

                        }

                        @Override
                        public void onBleServicesDiscovered(@NonNull BluetoothGatt bluetoothGatt) {
                        }


                        @Override
                        public void onConnectTimeout() {
                            WritableMap map = Arguments.createMap();
                            map.putInt("code", 10002);
                            map.putString("message","开门失败");
                            sendEvent("openResult", map);
                        }


                        @Override
                        public void onCharacteristicWrite(boolean b, @NonNull byte[] bytes) {

                        }

                        @Override
                        public void onOpenDoorSuccess(@NonNull byte[] bytes) {
                            WritableMap map = Arguments.createMap();
                            map.putInt("code", 10000);
                            map.putString("message","开门成功");
                            sendEvent("openResult", map);
                        }


                        @Override
                        public void onStartConnectGatt(@NonNull BluetoothDevice bluetoothDevice) {

                        }

                        @Override
                        public void onGetAESKey(@NonNull byte[] bytes) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
