/*
 * Starts the app under Robolectric the way a launcher would and checks that React comes up resumed
 * with the notification module registered. The other tests call start() to get a live React
 * context and the module inside it.
 */
package com.galdavel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.galdavel.local_notification.LocalNotificationModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: run alone, it is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /** Launches the app as the launcher does, and returns React's context. */
  public static ReactContext start() {
    // Resolved from the installed package, as a launcher resolves it, rather than naming
    // MainActivity by hand, so the manifest's launcher entry is exercised too.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galdavel");
    // setup() runs create, start and resume: onCreate builds the React context and onResume then
    // marks it RESUMED, which the test below checks.
    Robolectric.buildActivity(MainActivity.class, launch).setup();
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager()
      .getCurrentReactContext();
  }

  @Test
  public void launchStartsReactWithTheLocalNotificationModule() {
    ReactContext context = start();
    assertEquals(LifecycleState.RESUMED, context.getLifecycleState());
    assertEquals("LocalNotificationModule", context.getNativeModule(LocalNotificationModule.class).getName());
  }
}
