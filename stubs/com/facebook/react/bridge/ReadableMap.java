// Stand-in for React Native's ReadableMap (README: stubs/): a map passed between JS and Java.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A class here; React Native's is an interface.
 */
public class ReadableMap {

  private final HashMap<String, Object> mValues;

  ReadableMap(HashMap<String, Object> values) {
    mValues = values;
  }

  public boolean hasKey(String name) {
    return mValues.containsKey(name);
  }

  public String getString(String name) {
    return (String) mValues.get(name);
  }

  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(mValues);
  }
}
