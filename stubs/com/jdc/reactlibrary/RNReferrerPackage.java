// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.jdc.reactlibrary;

public class RNReferrerPackage extends standin.EmptyReactPackage {
}
