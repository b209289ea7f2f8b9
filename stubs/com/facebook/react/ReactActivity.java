// Stand-in for React Native's ReactActivity (README: stubs/): starts React, and keeps its
// context RESUMED while the activity is.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

  private ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getReactInstanceManager().createReactContextInBackground();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resumed directly, with no activity; React Native resumes through the instance manager.
    getReactInstanceManager().getCurrentReactContext().onHostResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactInstanceManager().getCurrentReactContext().onHostPause();
  }
}
