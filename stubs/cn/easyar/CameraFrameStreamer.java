// Stand-in for EasyAR (an AR engine, a camera device and a renderer): hands out what its camera sees,
// with the targets that the attached trackers find there.
package cn.easyar;

import java.util.ArrayList;
import java.util.List;

public class CameraFrameStreamer {
    final List<ImageTracker> trackers = new ArrayList<>();
    private CameraDevice camera;
    private boolean started;

    public boolean attachCamera(CameraDevice camera) {
        this.camera = camera;
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    /** The latest frame. */
    public Frame peek() {
        List<TargetInstance> instances = new ArrayList<>();
        String seen = started && camera != null ? camera.seen() : null;
        for (ImageTracker tracker : trackers) {
            tracker.track(seen, instances);
        }
        return new Frame(instances);
    }
}
