// Stand-in for another project's React Native package: registers nothing (standin.EmptyReactPackage).
package com.dieam.reactnativepushnotification;

public class ReactNativePushNotificationPackage extends standin.EmptyReactPackage {
}
