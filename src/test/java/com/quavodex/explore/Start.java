/*
 * Holds launch helpers shared with other tests, plus a runnable test that prints the app's state
 * after launch. launch builds whichever activity the package manager's launch intent names, so it
 * follows the manifest rather than a fixed class. launchOptions, packages and names then read the
 * React root view's props, the host's package list and each package's registered JS names. start
 * parses the extras property, launches the app, prints these and, when poly.asset is set, waits
 * for Poly3D's download.
 */
package com.quavodex.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavodex.explore.utils.Poly3D;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does (MainApplication, then the manifest's launcher activity)
 * with the launch extras given as -Dextras="KEY=value ...", and prints what came of it.
 * With -Dpoly.asset=ID it also fetches that Poly asset (from -Dpoly.api.url) and prints its files.
 * Run: mvn -q test -Dtest=Start -Dextras="WIDGETID=7 actionID=coffee"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches the launcher activity with these extras (null for none). */
    public static Activity launch(Bundle extras) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The launcher class comes from the component in the intent; asSubclass fails if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity's lifecycle through to resume, so the React root view exists
        // when the activity is returned.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** React's launch options, as the activity's root view holds them. */
    public static Bundle launchOptions(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the content view's first child to be the ReactRootView; otherwise the cast
        // throws.
        return ((ReactRootView) content.getChildAt(0)).getAppProperties();
    }

    /** The package list of MainApplication's ReactNativeHost (a protected method). */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages(ReactNativeHost host) throws Exception {
        // getDeclaredMethod only finds a method declared by the host's own runtime class, so that
        // class must declare getPackages itself.
        Method getPackages = host.getClass().getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(host);
    }

    /** What a package registers, by JS name. */
    public static List<String> names(ReactPackage reactPackage) {
        // A fresh context per call; modules are listed before views, each in the order the package
        // returns them.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            names.add("module " + module.getName());
        }
        for (ViewManager view : reactPackage.createViewManagers(context)) {
            names.add("view " + view.getName());
        }
        return names;
    }

    @Test
    public void start() throws Exception {
        Bundle extras = null;
        // Tokens are split on single spaces, and those without "=" are ignored. A Bundle is made
        // only once a valid token appears, so an empty property launches with null extras.
        for (String extra : System.getProperty("extras", "").split(" ")) {
            if (extra.contains("=")) {
                extras = extras == null ? new Bundle() : extras;
                // Splits at the first "=": "a=b=c" gives the key "a" the value "b=c".
                extras.putString(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        MainActivity activity = (MainActivity) launch(extras);
        System.out.println("component: " + activity.getMainComponentName() + " in " + activity.getComponentName().flattenToShortString());
        System.out.println("launch options: " + launchOptions(activity));
        System.out.println("packages:");
        for (ReactPackage reactPackage : packages(((MainApplication) activity.getApplication()).getReactNativeHost())) {
            String name = reactPackage.getClass().getName();
            // Only the app's own packages list their registered names; the others print just their
            // class name.
            System.out.println("  " + name + (name.startsWith("com.quavodex.explore.") ? " " + names(reactPackage) : ""));
        }
        if (System.getProperty("poly.asset") != null) {
            Poly3D poly = new Poly3D();
            CountDownLatch downloaded = new CountDownLatch(1);
            // countDown serves as the download listener; the wait gives up after 30 seconds and
            // prints the fallback message.
            poly.start(System.getProperty("poly.asset"), downloaded::countDown);
            System.out.println(downloaded.await(30, TimeUnit.SECONDS)
                    ? "asset by " + poly.authorName + ": " + poly.obj_name + ", " + poly.mtl_name + ", " + poly.tex_name
                    : "asset not fetched (see the log)");
        }
    }
}
