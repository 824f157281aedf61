// Stand-in for EasyAR (an AR engine, a camera device and a renderer): where a target's image is stored.
package cn.easyar;

public class StorageType {
    public static final int Assets = 1;
}
