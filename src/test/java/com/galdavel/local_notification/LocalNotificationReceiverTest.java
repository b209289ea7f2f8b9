/*
 * Checks what tapping a posted notification does in each state of the app. In the foreground the
 * tap emits a Local_Notification event to the running React context. In the background it starts
 * MainActivity, takes a wake lock and starts the headless service, whose task gets the same data.
 * When no React context was started by the app, taps are held and emitted with isQuitApp set once
 * React starts. Results are read from ReactContext.jsCalls, the record of every call made on a JS
 * module.
 */
package com.galdavel.local_notification;

import static com.galdavel.local_notification.LocalNotificationModuleTest.map;
import static com.galdavel.local_notification.LocalNotificationModuleTest.posted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.galdavel.AppTest;
import com.galdavel.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /** Posts a notification through the module, taps it, and returns its id. */
  private static String tap(LocalNotificationModule module, String... fields) throws Exception {
    module.showLocalNotification(map(fields));
    // fields[1] is taken as the title, so every caller must pass "title" first.
    StatusBarNotification notification = posted(fields[1]);
    // send() only queues the broadcast; idling the main looper delivers it to the receiver before
    // the test reads any results.
    notification.getNotification().contentIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    return String.valueOf(notification.getId());
  }

  private void toBackground() {
    // Makes ActivityManager report the app's process as cached, not in the foreground, for every
    // tap that follows.
    RunningAppProcessInfo process = new RunningAppProcessInfo("com.galdavel", 1, null);
    process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
  }

  private void assertMainActivityStarted() {
    Intent launch = shadowOf(app).getNextStartedActivity();
    assertEquals("com.galdavel.MainActivity", launch.getComponent().getClassName());
    // The flags must match exactly: NEW_TASK because the start comes from outside an activity, and
    // SINGLE_TOP so a MainActivity already on top is reused.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, launch.getFlags());
    assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
  }

  @Test
  public void tapInTheForegroundEmitsEachNotificationsData() throws Exception {
    ReactContext react = AppTest.start();
    LocalNotificationModule module = react.getNativeModule(LocalNotificationModule.class);
    // The second tap has no userInfo, so its event must carry "{}"; each event carries its own
    // notification's id.
    String first = tap(module, "title", "First", "userInfo", "{\"a\":1}");
    String second = tap(module, "title", "Second");
    // The exact list requires one emit per tap, in tap order, and nothing else sent to JS.
    assertEquals(List.of(
      List.of("emit", "Local_Notification", Map.of("userInfo", "{\"a\":1}", "notificationids", first)),
      List.of("emit", "Local_Notification", Map.of("userInfo", "{}", "notificationids", second))), react.jsCalls);
  }

  @Test
  public void tapInTheBackgroundRunsTheHeadlessTaskUnderAWakeLock() throws Exception {
    ReactContext react = AppTest.start();
    toBackground();
    String id = tap(react.getNativeModule(LocalNotificationModule.class), "title", "First", "userInfo", "{\"a\":1}");
    assertMainActivityStarted();
    // Taken when the background tap was handled, and still held until the service runs the task.
    PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(wakeLock.isHeld());

    // Starts the service with the intent the receiver started; startId 1 becomes the headless task
    // id seen in the expected call.
    Robolectric.buildService(LocalNotificationHeadlessService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    assertEquals(List.of(List.of("startHeadlessTask", 1, "Local_Notification",
      Map.of("userInfo", "{\"a\":1}", "notificationids", id))), react.jsCalls);
    // Released once the task has been handed to JS.
    assertFalse(wakeLock.isHeld());
  }

  @Test
  public void tapBeforeReactStartsEmitsOnceReactStarts() throws Exception {
    // Posted by an earlier React context; tapped while it is resumed, then in the background.
    ReactApplicationContext earlierRun = new ReactApplicationContext(app);
    // Resumed, but never registered with the app's React host, so that host has no current context
    // when these taps happen.
    earlierRun.onHostResume();
    // Built the way React builds modules, which ties this module to the earlier context.
    LocalNotificationModule module = (LocalNotificationModule) new LocalNotificationPackage().createNativeModules(earlierRun).get(0);
    String foreground = tap(module, "title", "First");
    toBackground();
    String id = tap(module, "title", "Second");
    assertMainActivityStarted();

    // Starting React now delivers both held taps, in tap order, each marked isQuitApp.
    ReactContext react = AppTest.start();
    assertEquals(List.of(List.of("emit", "Local_Notification", Map.of("userInfo", "{}", "notificationids", foreground, "isQuitApp", true)),
      List.of("emit", "Local_Notification", Map.of("userInfo", "{}", "notificationids", id, "isQuitApp", true))), react.jsCalls);
  }
}
