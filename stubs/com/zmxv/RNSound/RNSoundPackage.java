// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.zmxv.RNSound;

public class RNSoundPackage extends standin.EmptyReactPackage {
}
