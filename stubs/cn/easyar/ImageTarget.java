// Stand-in for EasyAR (an AR engine, a camera device and a renderer): an image target, known by its name.
package cn.easyar;

public class ImageTarget {
    private String name;

    public boolean setup(String path, int storageType, String name) {
        this.name = name;
        return path != null && name != null;
    }

    public String name() {
        return name;
    }
}
