// Stand-in for React Native's HeadlessJsTaskService (README: stubs/): hands the task to JS
// through the running React context, then releases the wake lock.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.modules.appregistry.AppRegistry;

public abstract class HeadlessJsTaskService extends Service {

  private static PowerManager.WakeLock sWakeLock;

  protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

  public static void acquireWakeLockNow(Context context) {
    if (sWakeLock == null || !sWakeLock.isHeld()) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getName());
      sWakeLock.setReferenceCounted(false);
      sWakeLock.acquire();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig config = getTaskConfig(intent);
    ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
      .getJSModule(AppRegistry.class).startHeadlessTask(startId, config.getTaskKey(), config.getData());
    // The lock is freed and the service stopped once the task is handed over; React Native's
    // service waits until the JS task finishes.
    if (sWakeLock != null) {
      sWakeLock.release();
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
