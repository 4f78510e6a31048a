package com.torladex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/** Hands both door modules to React Native, which exposes them to JS under their names. */
public class BleDoorPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new LMHBleDoorModule(reactContext), new QKBleDoorModule(reactContext));
    }
}
