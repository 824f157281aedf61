// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.marianhello.bgloc.react;

public class BackgroundGeolocationPackage extends standin.EmptyReactPackage {
}
