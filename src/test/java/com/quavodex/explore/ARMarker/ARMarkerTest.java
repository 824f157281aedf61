/*
 * Robolectric tests that build an ARMarker GLView on top of a fake React bridge, reach its
 * MarkerApp by reflection and make its GL calls by hand. They check the model download and
 * triangulation, the show and hide events, photo saving, host pause and resume, and turning the
 * model by touch. The marker is put in or out of view with CameraDevice.setInFront.
 */
package com.quavodex.explore.ARMarker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Environment;
import android.view.MotionEvent;

import cn.easyar.CameraDevice;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.quavodex.explore.FakeCatalystInstance;
import com.quavodex.explore.utils.Poly3DTest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ARMarkerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FakeCatalystInstance catalyst = new FakeCatalystInstance();
    private Activity activity;
    private ReactApplicationContext reactContext;
    private ThemedReactContext context;
    private GLView view;

    @Before
    public void setUp() throws Exception {
        // A square, one face of four corners: two triangles.
        Poly3DTest.serve(folder.getRoot(), "box", "box.obj", "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1/1 2/2 3/3 4/4\n");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(activity);
        reactContext.initializeWithInstance(catalyst.instance);
        context = new ThemedReactContext(reactContext, activity);
        view = new ARMarkerViewManager().createView(context, null);
        view.setId(12);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        // Takes the marker out of view, so no test starts with it showing.
        CameraDevice.setInFront(null);
    }

    /**
     * render is called straight from the test, so initGL and resizeGL are called by hand first;
     * the 40 by 30 size is also the size of saved photos.
     */
    private MarkerApp app() throws Exception {
        Field appAR = GLView.class.getDeclaredField("appAR");
        appAR.setAccessible(true);
        MarkerApp app = (MarkerApp) appAR.get(view);
        app.initGL();
        app.resizeGL(40, 30, null);
        return app;
    }

    /**
     * Polls for at most 200 × 25 ms, that is 5 seconds, and returns null if the download has not
     * finished by then.
     */
    private static float[] awaitModel(MarkerApp app) throws InterruptedException {
        for (int i = 0; i < 200 && app.triangles == null; i++) {
            Thread.sleep(25);
        }
        return app.triangles;
    }

    /**
     * The most recent recorded JS call, printed as a list, or null if none was made.
     */
    private String lastEvent() {
        return catalyst.jsCalls.isEmpty() ? null : catalyst.jsCalls.get(catalyst.jsCalls.size() - 1).toString();
    }

    @Test
    public void viewFetchesItsAssetAndShowsTheMarker() throws Exception {
        new ARMarkerViewManager().updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("assetID", "box", "photo", true)));
        MarkerApp app = app();
        // The face "1 2 3 4" fans into the triangles (1,2,3) and (1,3,4), which gives these 18
        // coordinates.
        assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0}, awaitModel(app), 0);

        CameraDevice.setInFront("marker");
        app.render();
        // 12 is the id given to the view in setUp.
        assertEquals("[RCTEventEmitter.receiveEvent, 12, onMarkerShow, null]", lastEvent());
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The "photo" prop makes the first render save one file; the flag is then cleared, so the
        // next render adds none.
        assertEquals(1, pictures.listFiles().length);
        app.render();
        assertEquals(1, pictures.listFiles().length);

        CameraDevice.setInFront(null);
        app.render();
        app.render();
        // Two renders without the marker still send only one hide event, which makes two JS calls
        // in all.
        assertEquals("[RCTEventEmitter.receiveEvent, 12, onMarkerHide, null]", lastEvent());
        assertEquals(2, catalyst.jsCalls.size());

        app.set_assetID(null);
        assertNull(app.triangles);
    }

    @Test
    public void hostPauseStopsTheCamera() throws Exception {
        MarkerApp app = app();
        CameraDevice.setInFront("marker");
        // While the host is paused, a render sends no event even with the marker in front; after
        // resume, the show event arrives.
        reactContext.onHostPause();
        app.render();
        assertNull(lastEvent());
        reactContext.onHostResume(activity);
        app.render();
        assertEquals("[RCTEventEmitter.receiveEvent, 12, onMarkerShow, null]", lastEvent());
    }

    @Test
    public void touchTurnsTheModel() throws Exception {
        MarkerApp app = app();
        view.layout(0, 0, 200, 100);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        Field angle = MarkerApp.class.getDeclaredField("angle");
        angle.setAccessible(true);
        // 360 × 50 / 200: the touch at x = 50 on a view 200 pixels wide gives 90 degrees.
        assertEquals(90f, angle.getFloat(app), 0);
    }
}
