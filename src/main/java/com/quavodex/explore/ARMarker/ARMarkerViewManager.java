/*
 * Exposes GLView to React Native as the native component "ARMarker". It creates one view per
 * component instance and forwards host resume and pause to that view. It maps the assetID and
 * photo props onto the view's setters and declares onMarkerShow and onMarkerHide as direct events
 * that JavaScript can subscribe to.
 */
package com.quavodex.explore.ARMarker;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class ARMarkerViewManager extends SimpleViewManager<GLView> {

    /**
     * The name getName returns, so JavaScript must ask for the native component by exactly this
     * string.
     */
    public static final String REACT_CLASS = "ARMarker";

    @Override
    protected GLView createViewInstance(ThemedReactContext reactContext) {
        final GLView view = new GLView(reactContext);
        // GLView needs the host's resume and pause forwarded to it.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                view.onResume();
            }

            @Override
            public void onHostPause() {
                view.onPause();
            }

            @Override
            public void onHostDestroy() {
            }
        });
        return view;
    }

    @ReactProp(name = "assetID")
    public void setAssetID(GLView view, @Nullable String assetID) {
        view.set_assetID(assetID);
    }

    /**
     * With defaultBoolean false, removing the prop on the JavaScript side calls this setter with
     * false instead of leaving the previous value.
     */
    @ReactProp(name = "photo", defaultBoolean = false)
    public void photo(GLView view, boolean isPhoto){
        view.set_take_photo(isPhoto);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each entry maps a native event name to the JavaScript prop that receives it; here both
        // names are the same, so JavaScript listens through onMarkerShow and onMarkerHide props.
        return MapBuilder.builder()
                .put("onMarkerShow",MapBuilder.of("registrationName", "onMarkerShow"))
                .put("onMarkerHide",MapBuilder.of("registrationName", "onMarkerHide"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
