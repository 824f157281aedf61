// Stand-in for EasyAR (an AR engine, a camera device and a renderer): a camera whose world is played
// by its caller: setInFront names the target in front of it.
package cn.easyar;

public class CameraDevice {
    private static volatile String inFront;
    private boolean opened;
    private boolean started;

    /** Names the target in front of the camera from now on; null for none. */
    public static void setInFront(String targetName) {
        inFront = targetName;
    }

    public boolean open(int camera) {
        opened = true;
        return true;
    }

    public boolean start() {
        started = opened;
        return started;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public boolean close() {
        opened = started = false;
        return true;
    }

    public Matrix44F projectionGL(float nearPlane, float farPlane) {
        Matrix44F projection = new Matrix44F();
        android.opengl.Matrix.perspectiveM(projection.data, 0, 60, 1, nearPlane, farPlane);
        return projection;
    }

    /** The target that the camera sees now: none unless it is started and the engine runs. */
    String seen() {
        return started && !Engine.paused ? inFront : null;
    }
}
