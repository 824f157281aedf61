// Stand-in for EasyAR (an AR engine, a camera device and a renderer): the camera-background renderer;
// it draws nothing here.
package cn.easyar;

public class Renderer {
    public boolean render(Frame frame, Vec4I viewport) {
        return true;
    }
}
