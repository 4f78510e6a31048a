// Stand-in for React Native (see README).
package com.facebook.react.bridge;

/** A module that JS reaches as NativeModules[getName()]. */
public interface NativeModule {
    String getName();
}
