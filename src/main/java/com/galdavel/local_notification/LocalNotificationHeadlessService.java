/*
 * Runs the JS task that handles a notification tap while the app is not in the foreground. The tap
 * intent's extras become the task's data, converted to a React map, and the task is picked by
 * name, which matches the event the foreground path emits.
 */
package com.galdavel.local_notification;

import android.content.Intent;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class LocalNotificationHeadlessService extends HeadlessJsTaskService {

  /**
   * The tapped notification's extras (userInfo, notificationids) go to the JS task registered as
   * "Local_Notification", the name of the event the receiver emits.
   */
  @Override
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    return new HeadlessJsTaskConfig("Local_Notification", Arguments.fromBundle(intent.getExtras()));
  }
}
