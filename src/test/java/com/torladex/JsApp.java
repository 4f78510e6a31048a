package com.torladex;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Plays the JS app around MainApplication's React host, and the phone with locks near it. */
class JsApp {
    record Event(String name, Map<?, ?> data) {
    }

    final List<Event> events = new ArrayList<>();
    final List<Object> callbackArgs = new ArrayList<>();
    final Callback callback = args -> callbackArgs.add(args[0]);
    private final ReactInstanceManager instanceManager = MainApplication.reactNativeHost.getReactInstanceManager();

    JsApp() {
        instanceManager.getCurrentReactContext().addJSListener((name, data) -> events.add(new Event(name, (Map<?, ?>) data)));
    }

    /** NativeModules[name]. */
    @SuppressWarnings("unchecked")
    <T> T module(String name) {
        return (T) instanceManager.getNativeModule(name);
    }

    static WritableMap map(String... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The phone's Bluetooth switch. */
    static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Asks with the phone's Bluetooth on, then off, and gives the callback's answers. */
    List<Object> askOnThenOff(Consumer<Callback> ask) {
        for (boolean on : new boolean[] {true, false}) {
            bluetooth(on);
            ask.accept(callback);
            runFor(0);
        }
        return callbackArgs;
    }

    /** A lock advertising near the phone, heard by every scan started from now on. */
    static void advertise(String mac, String name, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0));
    }

    /** Lets the main looper run what is due within the next seconds. */
    static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
