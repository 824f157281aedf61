// Stand-in for EasyAR (an AR engine, a camera device and a renderer): no key is valid here, so
// initialize refuses every one. While the engine is paused, cameras deliver no frames.
package cn.easyar;

import android.app.Activity;

public class Engine {
    static volatile boolean paused;

    public static boolean initialize(Activity activity, String key) {
        return false;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }
}
