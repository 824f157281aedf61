// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package im.shimo.react.cookie;

public class CookieManagerPackage extends standin.EmptyReactPackage {
}
