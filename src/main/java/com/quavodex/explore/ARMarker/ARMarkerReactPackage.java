/*
 * Hands React Native one native module, ARModule, and one view manager, ARMarkerViewManager. Each
 * call builds a new instance inside a new fixed-size list.
 */
package com.quavodex.explore.ARMarker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the "AR" module and the "ARMarker" view.
 */
public class ARMarkerReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Only the module is given the application context; the view manager receives its context
        // later, when it creates each view.
        return Arrays.<NativeModule>asList(new ARModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new ARMarkerViewManager());
    }
}
