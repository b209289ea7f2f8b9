// Stand-in for React Native's Arguments (README: stubs/).
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.HashMap;

public class Arguments {

  public static ReadableMap fromBundle(Bundle bundle) {
    HashMap<String, Object> values = new HashMap<>();
    for (String key : bundle.keySet()) {
      // Stores values raw; React Native converts nested bundles.
      values.put(key, bundle.get(key));
    }
    return new ReadableMap(values);
  }
}
