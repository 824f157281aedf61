/*
 * Robolectric tests of the app's wiring as launched through Start. They check which launch extras
 * reach React's launch options, the broadcast sent on a configuration change, manifest entries the
 * code relies on, the host's package list with the JS names each package registers, and the toast
 * shown by ARModule.
 */
package com.quavodex.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.quavodex.explore.ARMarker.ARModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private final MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();

    @Test
    public void launchExtrasReachTheLaunchOptions() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("WIDGETID", "7");
        extras.putString("actionID", "coffee");
        extras.putString("other", "x");
        // Only WIDGETID and actionID pass into the launch options; "other" is dropped, which
        // leaves two keys.
        Bundle options = Start.launchOptions(Start.launch(extras));
        assertEquals("7", options.getString("WIDGETID"));
        assertEquals("coffee", options.getString("actionID"));
        assertEquals(2, options.size());

        // No extras at all gives null options, while extras without either known key give an empty
        // bundle.
        assertNull(Start.launchOptions(Start.launch(null)));
        extras.clear();
        extras.putString("other", "x");
        assertTrue(Start.launchOptions(Start.launch(extras)).isEmpty());
    }

    @Test
    public void configurationChangeIsBroadcast() throws Exception {
        MainActivity activity = (MainActivity) Start.launch(null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity is expected to re-broadcast the change with the action
        // "onConfigurationChanged" and the configuration in the extra "newConfig".
        activity.onConfigurationChanged(landscape);
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("onConfigurationChanged", broadcast.getAction());
        assertEquals(landscape, broadcast.getParcelableExtra("newConfig"));
    }

    @Test
    public void manifestDeclaresWhatTheCodeNames() throws Exception {
        PackageManager packageManager = application.getPackageManager();
        // The authority the application reports must resolve to a declared provider, and the
        // C2D_MESSAGE permission must be declared.
        assertNotNull(packageManager.resolveContentProvider(application.getFileProviderAuthority(), 0));
        assertNotNull(packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0));
    }

    @Test
    public void hostListsThePackagesAndTheirJsNames() throws Exception {
        assertFalse(application.getReactNativeHost().getUseDeveloperSupport());
        List<ReactPackage> packages = Start.packages(application.getReactNativeHost());
        // The first package is left out of the name check; across the other 24, only the AR and
        // Alarm packages register anything, in this order.
        assertEquals(25, packages.size());
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : packages.subList(1, packages.size())) {
            names.addAll(Start.names(reactPackage));
        }
        assertEquals("[module AR, view ARMarker, module Alarm]", names.toString());
    }

    @Test
    public void arShowsAToast() {
        ARModule ar = new ARModule(new ReactApplicationContext(application));
        // The module's LONG constant must map to Toast.LENGTH_LONG.
        ar.show("Hello", (Integer) ar.getConstants().get("LONG"));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
