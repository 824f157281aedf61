// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.oblador.vectoricons;

public class VectorIconsPackage extends standin.EmptyReactPackage {
}
