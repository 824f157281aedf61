// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.shahenlibrary;

public class RNVideoProcessingPackage extends standin.EmptyReactPackage {
}
