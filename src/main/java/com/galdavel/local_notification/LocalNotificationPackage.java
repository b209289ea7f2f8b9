/*
 * Registers LocalNotificationModule with React. Each call builds a new module bound to the React
 * context it is given, and MainApplication lists this package so that the module exists in every
 * context the app starts.
 */
package com.galdavel.local_notification;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class LocalNotificationPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(new LocalNotificationModule(reactContext));
  }
}
