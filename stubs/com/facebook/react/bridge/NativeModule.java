// Stand-in for React Native's NativeModule (README: stubs/).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
