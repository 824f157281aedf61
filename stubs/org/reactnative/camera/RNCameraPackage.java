// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package org.reactnative.camera;

public class RNCameraPackage extends standin.EmptyReactPackage {
}
