// Stand-in for React Native's ReactInstanceManager (README: stubs/): starting React creates
// the context and every package's native modules, then tells the listeners. No JS runs.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
  private ReactContext mCurrentReactContext;

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
    mApplicationContext = applicationContext;
    mPackages = packages;
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.remove(listener);
  }

  /** Here React starts at once, on the calling thread. */
  public void createReactContextInBackground() {
    // A second call quietly keeps the first context here; React Native asserts it is called only
    // once.
    if (mCurrentReactContext != null) {
      return;
    }
    ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
    for (ReactPackage reactPackage : mPackages) {
      context.nativeModules.addAll(reactPackage.createNativeModules(context));
    }
    mCurrentReactContext = context;
    for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
      listener.onReactContextInitialized(context);
    }
  }
}
