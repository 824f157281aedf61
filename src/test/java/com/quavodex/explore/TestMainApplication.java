package com.quavodex.explore;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this instead of MainApplication by its name (Test + the manifest's
 * application class, same package), without any configuration:
 * under Robolectric ApplicationInfo.nativeLibraryDir is null, so SoLoader.init
 * throws a NullPointerException unless SoLoader is put in test mode first.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
