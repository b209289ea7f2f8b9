// Stand-in for React Native's AppRegistry JS module (README: stubs/).
package com.facebook.react.modules.appregistry;

public interface AppRegistry {
  void startHeadlessTask(int taskId, String taskKey, Object data);
}
