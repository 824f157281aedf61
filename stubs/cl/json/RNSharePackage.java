// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package cl.json;

public class RNSharePackage extends standin.EmptyReactPackage {
}
