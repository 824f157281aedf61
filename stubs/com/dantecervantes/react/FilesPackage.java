// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.dantecervantes.react;

public class FilesPackage extends standin.EmptyReactPackage {
}
