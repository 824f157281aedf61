// Stand-in for EasyAR (an AR engine, a camera device and a renderer): a tracked target, one unit in front of the camera.
package cn.easyar;

public class TargetInstance {
    private final ImageTarget target;

    TargetInstance(ImageTarget target) {
        this.target = target;
    }

    public ImageTarget target() {
        return target;
    }

    public Matrix44F poseGL() {
        Matrix44F pose = new Matrix44F();
        android.opengl.Matrix.translateM(pose.data, 0, 0, 0, -1);
        return pose;
    }
}
