/*
 * Gives React Native one native module, AlarmModule, built with the application context, and no
 * view managers.
 */
package com.quavodex.explore.alarm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the "Alarm" module; it has no views.
 */
public class AlarmPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AlarmModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Collections.emptyList returns a shared immutable list, so no views can be added to it.
        return Collections.emptyList();
    }
}
