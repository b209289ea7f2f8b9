/*
 * React Native bridge module, registered under the name returned by getName, that lets JavaScript
 * post, count and clear device notifications. showLocalNotification reads title, body, imageUrl
 * and userInfo from the map passed in and builds a notification. Tapping that notification sends a
 * broadcast to LocalNotificationReceiver carrying userInfo and the notification id as a string. An
 * http or https image is downloaded on the calling thread before the notification is posted. The
 * other bridge methods report whether notifications are enabled, set the launcher badge count, and
 * cancel all notifications or a single one.
 */
package com.galdavel.local_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galdavel.R;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LocalNotificationModule extends ReactContextBaseJavaModule {

  private static Boolean alreadyLoaded = false;
  private static Boolean isPrevious = false;
  private static Boolean isNext = false;
  private static final String REACT_CLASS = "LocalNotificationModule";
  private ReactApplicationContext mReactContext;
  private ReadableMap myMetadata;
  public LocalNotificationModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mReactContext = reactContext;
  }
  @ReactMethod
  public void showLocalNotification(ReadableMap metadata) {
    String title = "";
    if (metadata.hasKey("title")) {
      title = metadata.getString("title");
    }
    String body = "";
    if (metadata.hasKey("body")) {
      body = metadata.getString("body");
    }
    String imageUrl = null;
    if (metadata.hasKey("imageUrl")) {
      imageUrl = metadata.getString("imageUrl");
    }
    // The nanosecond clock is cast to int, so only its low 32 bits remain and the id can be
    // negative. The same value is the notify id, the "notificationids" extra, and the source of
    // the request code.
    int notificationID=(int)System.nanoTime();
    Intent intent = new Intent(mReactContext, LocalNotificationReceiver.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("customNotification", "START_STICKY");
    intent.putExtra("notificationids",String.valueOf(notificationID));
    // Without a userInfo key the receiver still gets a string, the literal "{}", to forward to JS.
    String userInfo = "{}";
    if (metadata.hasKey("userInfo")) {
      userInfo = metadata.getString("userInfo");
    }
    intent.putExtra("userInfo",userInfo);
    int flags = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Newer platforms need the mutability stated explicitly
      flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    } else {
      flags = PendingIntent.FLAG_UPDATE_CURRENT;
    }
    // The request code is the hash of the id's string, for example "12345".hashCode() for id
    // 12345. Different notifications therefore get separate PendingIntents, so FLAG_UPDATE_CURRENT
    // does not overwrite the extras of an earlier one.
    PendingIntent notificationClick = PendingIntent.getBroadcast(this.mReactContext, String.valueOf(notificationID).hashCode(), intent, flags);
    NotificationCompat.Builder notification = new NotificationCompat.Builder(
      this.mReactContext, this.mReactContext.getString(R.string.default_notification_channel_id));
    // BigTextStyle is set first so a long body expands. A builder holds one style, so the image
    // branch below replaces it.
    notification
      .setContentTitle(title)
      .setContentText(body)
      .setContentIntent(notificationClick)
      .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
      .setStyle(new NotificationCompat.BigTextStyle(notification).bigText(body))
      .setLargeIcon(BitmapFactory.decodeResource(this.mReactContext.getResources(), R.drawable.ic_launchernotification))
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      // From Lollipop the small icon is a separate drawable tinted with notificationColor. Older
      // versions reuse the launcher image.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        notification.setSmallIcon(R.drawable.icon_transperent);
        notification.setColor(this.mReactContext.getResources().getColor(R.color.notificationColor));
      } else {
        notification.setSmallIcon(R.drawable.ic_launchernotification);
      }
    // getBitmap can return null for a non-http path or a failed download. BigPictureStyle still
    // replaces the text style in that case.
    if (imageUrl != null) {
      notification
        .setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(getBitmap(imageUrl))
                    .bigLargeIcon(null));
    }
    NotificationManager notificationManager = (NotificationManager) this.mReactContext.getSystemService(Context.NOTIFICATION_SERVICE);
    String channelName = this.mReactContext.getString(R.string.visible_channel_id);
    // The channel is registered on every call. It is built at default importance and raised to
    // high before registration. Re-registering an existing channel id does not change an
    // importance the user has already set. Below Oreo, priority is set on the notification
    // instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel androidChannel = new NotificationChannel(this.mReactContext.getString(R.string.default_notification_channel_id),
                                                                   channelName, NotificationManager.IMPORTANCE_DEFAULT);
      androidChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
      notificationManager.createNotificationChannel(androidChannel);
    } else {
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
    }
    NotificationManagerCompat manager = NotificationManagerCompat.from(this.mReactContext);
    // The id is returned nowhere. clearNotification can only remove this notification if JS has
    // the id from the tap event's "notificationids" value.
    manager.notify(notificationID, notification.build());
  }

  /**
   * Only http and https URLs are fetched. Any other string, such as a local file path, yields null
   * and no picture.
   */
  private Bitmap getBitmap(String imagePath) {
    if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
      return getBitmapFromUrl(imagePath);
    }

    return null;
  }

  /**
   * Runs synchronously, so showLocalNotification blocks until the image is read. The connection is
   * wrapped for Firebase Performance network monitoring. Any IOException gives null rather than
   * failing the notification. The finally block disconnects only after decodeStream has consumed
   * the input.
   */
  private Bitmap getBitmapFromUrl(String urlString) {
    URL url;
    HttpURLConnection connection = null;
    try {
      url = new URL(urlString);
      connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      connection.setDoInput(true);
      connection.connect();

      InputStream input = connection.getInputStream();
      return BitmapFactory.decodeStream(input);
    } catch (IOException e) {
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  @ReactMethod
  public void checkPermissions(Promise promise) {
    // Always resolves with a boolean and never rejects.
    boolean isEnabled = NotificationManagerCompat.from(mReactContext).areNotificationsEnabled();
    promise.resolve(isEnabled);
  }

  @ReactMethod
  public void setBadge(int count) {
    ShortcutBadger.applyCount(this.mReactContext, count);
  }

  @ReactMethod
  public void cancelAllLocalNotifications() {
    NotificationManager notificationManager =
        (NotificationManager)mReactContext.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }

  @ReactMethod
  public void clearNotification(String idWithoutPosition, int nativeLocalNotificationId) {
    NotificationManager notificationManager =
        (NotificationManager)mReactContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (idWithoutPosition != null) {
      notificationManager.cancel(idWithoutPosition, nativeLocalNotificationId);
    } else {
      notificationManager.cancel(nativeLocalNotificationId);
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
