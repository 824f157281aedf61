// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.github.yamill.orientation;

public class OrientationPackage extends standin.EmptyReactPackage {
}
