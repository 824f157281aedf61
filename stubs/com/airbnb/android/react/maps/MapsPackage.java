// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.airbnb.android.react.maps;

public class MapsPackage extends standin.EmptyReactPackage {
}
