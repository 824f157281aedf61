// Stand-in for EasyAR (an AR engine, a camera device and a renderer): while started, it reports each
// loaded target that the camera sees as tracked.
package cn.easyar;

import java.util.ArrayList;
import java.util.List;

public class ImageTracker {
    private final List<ImageTarget> targets = new ArrayList<>();
    private boolean started;

    public boolean attachStreamer(CameraFrameStreamer streamer) {
        streamer.trackers.add(this);
        return true;
    }

    public boolean loadTargetBlocked(ImageTarget target) {
        return target.name() != null && targets.add(target);
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    void track(String seen, List<TargetInstance> instances) {
        for (ImageTarget target : targets) {
            if (started && target.name().equals(seen)) {
                instances.add(new TargetInstance(target));
            }
        }
    }
}
