/*
 * Application entry point that builds the app's ReactNativeHost. The host lists every native
 * package whose modules and views JavaScript can use, turns developer support off, and names
 * "index" as the JavaScript entry module. SoLoader is set up at process start so React Native's
 * native libraries can load. The class also supplies the file provider authority that the share
 * library asks for through ShareApplication.
 */
package com.quavodex.explore;

import android.app.Application;

import cl.json.RNSharePackage;
import cl.json.ShareApplication;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.dantecervantes.react.FilesPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.futurice.rctaudiotoolkit.AudioPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.jdc.reactlibrary.RNReferrerPackage;
import com.magus.fblogin.FacebookLoginPackage;
import com.marianhello.bgloc.react.BackgroundGeolocationPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.reactlibrary.RNDefaultPreferencePackage;
import com.shahenlibrary.RNVideoProcessingPackage;
import com.tanguyantoine.react.MusicControl;
import com.quavodex.explore.ARMarker.ARMarkerReactPackage;
import com.quavodex.explore.alarm.AlarmPackage;
import com.quavodex.explore.view3d.View3DPackage;
import com.quavodex.explore.widget.BackgroundTaskBridgePackage;
import com.zmxv.RNSound.RNSoundPackage;

import im.shimo.react.cookie.CookieManagerPackage;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends Application implements ReactApplication, ShareApplication {

  /**
   * ReactNativeHost builds its React instance lazily, so this configuration is read when the first
   * React screen needs it, not when the application is created.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, no dev server or dev menu is used, and JavaScript comes from
      // the bundle packaged in the app.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Each package adds its native modules and view managers to the single React instance. A
      // native module or component that JavaScript uses must come from a package in this list, or
      // the lookup fails at runtime.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
            new BackgroundGeolocationPackage(),
            new CookieManagerPackage(),
            new RNSoundPackage(),
            new LinearGradientPackage(),
            new MapsPackage(),
            new FacebookLoginPackage(),
            new VectorIconsPackage(),
            new FilesPackage(),
            new MusicControl(),
            new ReactVideoPackage(),
            new RNVideoProcessingPackage(),
            new RNDefaultPreferencePackage(),
            new AudioPackage(),
            new ARMarkerReactPackage(),
            new OrientationPackage(),
            new RNReferrerPackage(),
            new RNCameraPackage(),
            new BackgroundTimerPackage(),
            new BackgroundTaskBridgePackage(),
            new View3DPackage(),
            new RNSharePackage(),
            new AlarmPackage(),
            new SvgPackage(),
            new ReactNativePushNotificationPackage()
      );
    }

    @Override
    protected String getJSMainModuleName() {
      // Entry module name for the JavaScript bundle, which resolves to index.js at the project
      // root.
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before any React instance is created, because React Native loads its native
    // libraries through SoLoader. The false argument turns off exopackage loading.
    SoLoader.init(this, /* native exopackage */ false);
  }

  public String getFileProviderAuthority(){
    // Must match the authority of the FileProvider declared in the app manifest, or the share
    // library cannot build content URIs for files.
    return "com.quavodex.explore.provider";
  }
}
