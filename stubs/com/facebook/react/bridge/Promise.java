// Stand-in for React Native's Promise (README: stubs/): the JS caller's promise.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);
}
