// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.horcrux.svg;

public class SvgPackage extends standin.EmptyReactPackage {
}
