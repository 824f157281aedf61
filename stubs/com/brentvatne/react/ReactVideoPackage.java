// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.brentvatne.react;

public class ReactVideoPackage extends standin.EmptyReactPackage {
}
