// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.ocetnik.timer;

public class BackgroundTimerPackage extends standin.EmptyReactPackage {
}
