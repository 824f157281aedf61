// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.futurice.rctaudiotoolkit;

public class AudioPackage extends standin.EmptyReactPackage {
}
