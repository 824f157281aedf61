// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.BV.LinearGradient;

public class LinearGradientPackage extends standin.EmptyReactPackage {
}
