// Stand-in for EasyAR (an AR engine, a camera device and a renderer): camera kinds.
package cn.easyar;

public class CameraDeviceType {
    public static final int Default = 0;
}
