// Stand-in for React Native's HeadlessJsTaskConfig (README: stubs/).
package com.facebook.react.jstasks;

import com.facebook.react.bridge.ReadableMap;

/**
 * Holds only the task key and data, unlike React Native's class, which also carries a timeout and
 * a flag allowing the task in the foreground.
 */
public class HeadlessJsTaskConfig {

  private final String mTaskKey;
  private final ReadableMap mData;

  public HeadlessJsTaskConfig(String taskKey, ReadableMap data) {
    mTaskKey = taskKey;
    mData = data;
  }

  public String getTaskKey() {
    return mTaskKey;
  }

  public ReadableMap getData() {
    return mData;
  }
}
