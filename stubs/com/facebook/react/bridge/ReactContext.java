// Stand-in for React Native (see README).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<RCTDeviceEventEmitter> jsListeners = new CopyOnWriteArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** The JS side's DeviceEventEmitter.addListener: the listener hears every event emitted. */
    public void addJSListener(RCTDeviceEventEmitter listener) {
        jsListeners.add(listener);
    }

    /** Only the device event emitter is served; it hands each event to the JS listeners. */
    public <T> T getJSModule(Class<T> jsInterface) {
        RCTDeviceEventEmitter emitter = (eventName, data) -> {
            for (RCTDeviceEventEmitter listener : jsListeners) {
                listener.emit(eventName, data);
            }
        };
        return jsInterface.cast(emitter);
    }
}
