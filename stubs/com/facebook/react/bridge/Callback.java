// Stand-in for React Native (see README).
package com.facebook.react.bridge;

/** A JS function handed to a native method. */
public interface Callback {
    void invoke(Object... args);
}
