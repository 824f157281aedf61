// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.reactlibrary;

public class RNDefaultPreferencePackage extends standin.EmptyReactPackage {
}
