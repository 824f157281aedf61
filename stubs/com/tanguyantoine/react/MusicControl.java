// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.tanguyantoine.react;

public class MusicControl extends standin.EmptyReactPackage {
}
