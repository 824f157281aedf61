// Stand-in for EasyAR (an AR engine, a camera device and a renderer): a 4x4 matrix, column-major as GL takes it.
package cn.easyar;

public class Matrix44F {
    public final float[] data = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
