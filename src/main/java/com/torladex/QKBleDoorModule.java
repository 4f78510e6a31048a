/*
 * Bridges a second lock library, BleLockManager, to JavaScript as the native module "QKBleDoor".
 * Each method posts its work to the main looper. Scan and unlock pass a per-call BleCallback and
 * set a 30 * 1000L timeout before starting. Results go out as "scanResult", "openResult" or
 * "stopScan" events, while stopScan and isBleOpen also reply through their Callback. The library's
 * Code objects are flattened into code, message, extra and extraMessage, and any exception raised
 * while starting a call or building a payload becomes code -1 with "msg".
 */
package com.torladex;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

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
import com.mxchip.locklib.BleLockManager;
import com.mxchip.locklib.entity.DiscoveredBluetoothDevice;
import com.mxchip.locklib.service.BleCallback;
import com.mxchip.locklib.utils.Code;

import java.util.List;

public class QKBleDoorModule extends ReactContextBaseJavaModule {

    QKBleDoorModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "QKBleDoor";
    }

    /**
     * Same route as the other module: the event goes through MainApplication's current React
     * context to RCTDeviceEventEmitter under eventName.
     */
    private void sendEvent(String eventName,
                           WritableMap params) {
        MainApplication.reactNativeHost.getReactInstanceManager().getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Reports twice, once as a "stopScan" event and once through callBack. The callback reply
     * carries only the code, 0 or -1, so the exception text is only in the event.
     */
    @ReactMethod
    public void stopScan(Callback callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    BleLockManager.getInstance().stopScan();
                    WritableMap event = Arguments.createMap();
                    event.putInt("code", 0);
                    sendEvent("stopScan", event);
                    WritableMap reply = Arguments.createMap();
                    reply.putInt("code", 0);
                    callBack.invoke(reply);
                } catch (Exception e) {
                    WritableMap event = Arguments.createMap();
                    event.putInt("code", -1);
                    event.putString("msg", e.getMessage());
                    sendEvent("stopScan", event);
                    WritableMap reply = Arguments.createMap();
                    reply.putInt("code", -1);
                    callBack.invoke(reply);
                }
            }
        });
    }

    @ReactMethod
    public void scanDoor(Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timeout is set through the chained call before scanDevice starts.
                    // Results and errors both arrive later as "scanResult" events.
                    BleLockManager.getInstance().timeout(30 * 1000L).scanDevice(new BleCallback<List<DiscoveredBluetoothDevice>>() {
                        @Override
                        public void call(List<DiscoveredBluetoothDevice> devices) {
                            try {
                                WritableNativeArray array = new WritableNativeArray();
                                for (DiscoveredBluetoothDevice device : devices) {
                                    WritableNativeMap map = new WritableNativeMap();
                                    map.putString("mac", device.getAddress());
                                    map.putString("name", device.getName());
                                    map.putInt("rssi",device.getRssi());
                                    array.pushMap(map);
                                }
                                WritableNativeMap map = new WritableNativeMap();
                                map.putArray("data", array);
                                map.putInt("code", 10000);
                                sendEvent("scanResult", map);
                            } catch (Exception e) {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", -1);
                                map.putString("msg", e.getMessage());
                                sendEvent("scanResult", map);
                            }
                        }

                        @Override
                        public void onError(Code code) {
                            try {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", code.getCode());
                                map.putString("message", code.getMessage());
                                map.putInt("extra", code.getExtra());
                                map.putString("extraMessage", code.getExtraMessage());
                                sendEvent("scanResult", map);
                            } catch (Exception e) {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", -1);
                                map.putString("msg", e.getMessage());
                                sendEvent("scanResult", map);
                            }
                        }
                    });
                } catch (Exception e) {
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", -1);
                    map.putString("msg", e.getMessage());
                    sendEvent("scanResult", map);
                }


            }
        });
    }

    @ReactMethod
    public void openDoor(ReadableMap map, Callback callback) {

        // Only "mac" is read, on the calling thread. Unlike the other module, no key is passed,
        // and unlock gets just the address plus the 30 * 1000L timeout.
        String mac = map.getString("mac");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    BleLockManager.getInstance().timeout(30 * 1000L).unlock(mac, new BleCallback<Code>() {
                        @Override
                        public void call(Code code) {
                            try {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", code.getCode());
                                map.putString("message", code.getMessage());
                                map.putInt("extra", code.getExtra());
                                map.putString("extraMessage", code.getExtraMessage());
                                sendEvent("openResult", map);
                            } catch (Exception e) {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", -1);
                                map.putString("msg", e.getMessage());
                                sendEvent("openResult", map);
                            }
                        }

                        @Override
                        public void onError(Code code) {
                            try {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", code.getCode());
                                map.putString("message", code.getMessage());
                                map.putInt("extra", code.getExtra());
                                map.putString("extraMessage", code.getExtraMessage());
                                sendEvent("openResult", map);
                            } catch (Exception e) {
                                WritableMap map = Arguments.createMap();
                                map.putInt("code", -1);
                                map.putString("msg", e.getMessage());
                                sendEvent("openResult", map);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when unlock or timeout throws synchronously. The result is code -1
                    // with "msg" instead of the four Code fields.
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", -1);
                    map.putString("msg", e.getMessage());
                    sendEvent("openResult", map);
                }
            }
        });
    }


    /**
     * Replies once through callBack with a boolean "code" from bluetoothEnabled(). The reply is
     * false, plus "msg", if the query throws.
     */
    @ReactMethod
    public void isBleOpen(Callback callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOn = BleLockManager.getInstance().bluetoothEnabled();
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

    /**
     * A blocking synchronous method runs on the thread making the JavaScript call and returns its
     * value directly, with no main-looper post and no callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getHelloWorld() {
        return "hello";
    }
}
