// Stand-in for React Native's ReactContext (README: stubs/). No JS runs here: each call made
// on a JS module is kept in jsCalls, as [method, what JS gets...].
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.common.LifecycleState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {

  public final List<NativeModule> nativeModules = new ArrayList<>();
  public final List<List<Object>> jsCalls = new ArrayList<>();
  private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;

  public ReactContext(Context base) {
    super(base);
  }

  public LifecycleState getLifecycleState() {
    return mLifecycleState;
  }

  /**
   * Takes no activity here, unlike React Native's onHostResume(Activity).
   */
  public void onHostResume() {
    mLifecycleState = LifecycleState.RESUMED;
  }

  public void onHostPause() {
    mLifecycleState = LifecycleState.BEFORE_RESUME;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
      (proxy, method, args) -> {
        List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
        for (Object arg : args) {
          // Maps are recorded as HashMap copies; React Native sends the call to JS instead.
          call.add(arg instanceof ReadableMap ? ((ReadableMap) arg).toHashMap() : arg);
        }
        jsCalls.add(call);
        return null;
      }));
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : nativeModules) {
      if (moduleInterface.isInstance(module)) {
        return moduleInterface.cast(module);
      }
    }
    return null;
  }
}
