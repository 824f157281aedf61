// Stand-in for EasyAR (an AR engine, a camera device and a renderer): four ints, such as a viewport.
package cn.easyar;

public class Vec4I {
    public final int[] data;

    public Vec4I(int x, int y, int z, int w) {
        data = new int[] {x, y, z, w};
    }
}
