package com.torladex;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application {
    /** The app's React host; the modules emit their events through its current context. */
    public static ReactNativeHost reactNativeHost;

    @Override
    public void onCreate() {
        super.onCreate();
        reactNativeHost = new ReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
                return Collections.singletonList(new BleDoorPackage());
            }
        };
    }
}
