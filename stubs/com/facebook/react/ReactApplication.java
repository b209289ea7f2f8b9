// Stand-in for React Native's ReactApplication (README: stubs/).
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
