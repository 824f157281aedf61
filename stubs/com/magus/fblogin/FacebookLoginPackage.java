// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.magus.fblogin;

public class FacebookLoginPackage extends standin.EmptyReactPackage {
}
