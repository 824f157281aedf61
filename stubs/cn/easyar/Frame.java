// Stand-in for EasyAR (an AR engine, a camera device and a renderer): one camera frame and the targets tracked in it.
package cn.easyar;

import java.util.List;

public class Frame {
    private final List<TargetInstance> instances;

    Frame(List<TargetInstance> instances) {
        this.instances = instances;
    }

    public List<TargetInstance> targetInstances() {
        return instances;
    }
}
