/*
 * Handles taps on notifications posted by LocalNotificationModule. If the app is in the foreground
 * and a React context exists, it emits a "Local_Notification" event with userInfo and
 * notificationids straight to JS. Otherwise it brings MainActivity forward. If React is already
 * running, it then hands the extras to LocalNotificationHeadlessService. If React is not running,
 * it waits for the context to initialise and emits the event with isQuitApp set.
 */
package com.galdavel.local_notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galdavel.BuildConfig;
import com.galdavel.MainActivity;
import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

public class LocalNotificationReceiver extends BroadcastReceiver {

  private Context myContext;

  /**
   * Returns true only when a process named after this package is at foreground importance. If the
   * context is a ReactContext, the activity must also be RESUMED. For any other context the
   * process importance alone decides.
   */
  static boolean isAppInForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // A missing service or an empty process list is treated as background.
    if (activityManager == null) {
      return false;
    }
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    if (appProcesses == null) {
      return false;
    }
    final String packageName = context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
        try {
          ReactContext reactContext = (ReactContext)context;
          return reactContext.getLifecycleState() == LifecycleState.RESUMED;
        } catch (ClassCastException e) {
          // Context is not ReactContext
          return true;
        }
      }
    }

    return false;
  }

  /**
   * In the foreground with React running, the tap goes straight to JS as "Local_Notification".
   * Otherwise the app is brought up first, and the event goes through the headless service or waits
   * for React to start.
   */
  public void onReceive(final Context context, final Intent intent) {
    // Both checks are needed. Emitting requires a live React context even when the process is in
    // the foreground.
    if (isAppInForeground(context) && ((ReactApplication) context.getApplicationContext()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext() != null) {
      Bundle extras = new Bundle();
      extras.putString("userInfo", intent.getStringExtra("userInfo"));
      extras.putString("notificationids", intent.getStringExtra("notificationids"));
      ReactNativeHost reactNativeHost = ((ReactApplication) context.getApplicationContext()).getReactNativeHost();
      ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
      ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Local_Notification", Arguments.fromBundle(extras));
    } else {
      // Starting an activity from a receiver needs NEW_TASK. SINGLE_TOP reuses MainActivity if it
      // is already on top instead of stacking a copy.
      Intent launchIntent = new Intent(context, MainActivity.class);
      ComponentName componentName = new ComponentName("com.galdavel", "com.galdavel.MainActivity");
      launchIntent.setComponent(componentName);
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      context.startActivity(launchIntent);
      Bundle extras = new Bundle();
      extras.putString("userInfo", intent.getStringExtra("userInfo"));
      extras.putString("notificationids", intent.getStringExtra("notificationids"));
      ReactNativeHost reactNativeHost = ((ReactApplication) context.getApplicationContext()).getReactNativeHost();
      ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
      ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
      // Here React is running but the app is not in the foreground, so the extras go to the
      // headless service. The wake lock keeps the device awake long enough for that JS task to
      // start.
      if (reactContext != null) {
        Intent eventService = new Intent(reactContext, LocalNotificationHeadlessService.class);
        Bundle bundle = new Bundle();
        bundle.putString("Location", "1");
        eventService.putExtras(extras);
        reactContext.startService(eventService);
        HeadlessJsTaskService.acquireWakeLockNow(reactContext);
      } else {
        // React is not running yet: deliver the event once its context exists
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
          @Override
          public void onReactContextInitialized(ReactContext context) {
            // The listener removes itself first, so the event is emitted only once even if the
            // context initialises again.
            reactInstanceManager.removeReactInstanceEventListener(this);
            // isQuitApp marks this as a tap that started the app from a stopped state, so JS can
            // tell it apart from the other two paths.
            extras.putBoolean("isQuitApp", true);
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Local_Notification", Arguments.fromBundle(extras));
            Log.d("foo some_data", BuildConfig.BuildCode + "");
          }
        });
      }
    }
  }
}
