// Stand-in for React Native (see README).
package com.facebook.react.bridge;

import java.util.List;

public interface WritableMap extends ReadableMap {
    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putString(String key, String value);

    /**
     * Takes a Java List, where React Native's putArray takes a ReadableArray.
     */
    void putArray(String key, List<?> value);
}
