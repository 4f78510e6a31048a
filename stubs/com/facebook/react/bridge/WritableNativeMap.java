// Stand-in for React Native (see README): a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.List;

/**
 * A plain HashMap here, unlike React Native's map, whose data lives in native code.
 */
public class WritableNativeMap extends HashMap<String, Object> implements WritableMap {
    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, List<?> value) {
        put(key, value);
    }
}
