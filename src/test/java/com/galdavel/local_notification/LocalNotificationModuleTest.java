/*
 * Drives LocalNotificationModule through the methods JS calls and checks the results in
 * Robolectric's notification manager, package manager and broadcast list. Each test instance
 * launches the app afresh and takes the module from that context. Two helpers build the map JS
 * would pass and find a posted notification by its title, and the receiver tests reuse both. The
 * image test runs a one-shot HTTP server on a loopback port, so the download path is exercised
 * with no outside network.
 */
package com.galdavel.local_notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.galdavel.AppTest;
import com.galdavel.R;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationModuleTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = app.getSystemService(NotificationManager.class);
  /**
   * Field initialisers run for each test instance, so every test launches the app and works with a
   * new module.
   */
  private final LocalNotificationModule module = AppTest.start().getNativeModule(LocalNotificationModule.class);

  /** The map JS passes: keys and values in turn. */
  static ReadableMap map(String... keysAndValues) {
    Bundle bundle = new Bundle();
    // Pairs are read two at a time, so the argument count must be even. map("title", "A") gives
    // {title: "A"}, and map() gives an empty map.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
    }
    return Arguments.fromBundle(bundle);
  }

  /**
   * Returns the first active notification whose title extra equals title, or null when none does;
   * calling title.equals means a notification with no title never matches.
   */
  static StatusBarNotification posted(String title) {
    for (StatusBarNotification posted : RuntimeEnvironment.getApplication()
           .getSystemService(NotificationManager.class).getActiveNotifications()) {
      if (title.equals(posted.getNotification().extras.getString(Notification.EXTRA_TITLE))) {
        return posted;
      }
    }
    return null;
  }

  @Test
  public void showLocalNotificationPostsEachWithItsOwnTapIntent() throws Exception {
    // The path is relative to the working directory, so the test must run from the module root;
    // the real drawable gives the module a PNG it can decode.
    byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launchernotification.png"));
    // Port 0 lets the system choose a free port, which is read back below to build the URL.
    ServerSocket server = new ServerSocket(0);
    // Serves exactly one request: one read of up to 4096 bytes, whose content is ignored, then a
    // 200 response carrying the PNG, and the socket is handed back.
    FutureTask<Socket> served = new FutureTask<>(() -> {
      Socket client = server.accept();
      client.getInputStream().read(new byte[4096]);
      client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
      client.getOutputStream().write(png);
      return client;
    });
    // Needs its own thread because accept() blocks until the module connects.
    new Thread(served).start();
    String imageUrl = "http://127.0.0.1:" + server.getLocalPort() + "/image.png";
    // Only the second call has an imageUrl, so the server sees one connection; served.get() below
    // waits until that download has been served.
    module.showLocalNotification(map("title", "First", "body", "one", "userInfo", "{\"a\":1}"));
    module.showLocalNotification(map("title", "Second", "body", "two", "userInfo", "{\"b\":2}", "imageUrl", imageUrl));
    Socket client = served.get();
    server.close();
    // A read that returns -1 within two seconds shows the module closed its end after downloading;
    // if the module left it open, the read would throw SocketTimeoutException.
    client.setSoTimeout(2000);
    assertEquals(-1, client.getInputStream().read());

    // Posting created the channel, whose id and name both come from string resources.
    NotificationChannel channel = manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id));
    assertEquals(app.getString(R.string.visible_channel_id), channel.getName());
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    Notification first = posted("First").getNotification();
    assertEquals(channel.getId(), first.getChannelId());
    assertEquals("one", first.extras.getString(Notification.EXTRA_BIG_TEXT));
    assertEquals(R.drawable.icon_transperent, first.getSmallIcon().getResId());
    assertEquals(app.getColor(R.color.notificationColor), first.color);
    // The large icon is set even though this notification has no imageUrl.
    assertNotNull(first.getLargeIcon());
    // Auto-cancel makes a tap remove the notification.
    assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    assertNotNull(posted("Second").getNotification().extras.get(Notification.EXTRA_PICTURE));
    // Both are checked after both were posted, so a tap intent that the second post shared or
    // overwrote would fail here. notificationids must be the posted id as a string, e.g. "42" for
    // id 42.
    for (String[] expected : new String[][] {{"First", "{\"a\":1}"}, {"Second", "{\"b\":2}"}}) {
      StatusBarNotification posted = posted(expected[0]);
      // The shadow gives back the Intent the PendingIntent was built from.
      Intent tap = shadowOf(posted.getNotification().contentIntent).getSavedIntent();
      assertEquals(LocalNotificationReceiver.class.getName(), tap.getComponent().getClassName());
      assertEquals(expected[1], tap.getStringExtra("userInfo"));
      assertEquals(String.valueOf(posted.getId()), tap.getStringExtra("notificationids"));
    }
  }

  @Test
  public void showLocalNotificationPostsWithoutFieldsOrWithAnImageThatCannotBeHad() {
    // With no fields at all the notification still posts, with an empty title and text and "{}" as
    // userInfo.
    module.showLocalNotification(map());
    // A non-http URL and a port that refuses the connection must each give no picture, but still
    // post.
    module.showLocalNotification(map("title", "Not http", "imageUrl", "file:///sdcard/image.png"));
    module.showLocalNotification(map("title", "Refused", "imageUrl", "http://127.0.0.1:1/image.png"));

    Notification empty = posted("").getNotification();
    assertEquals("", empty.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("{}", shadowOf(empty.contentIntent).getSavedIntent().getStringExtra("userInfo"));
    assertNull(posted("Not http").getNotification().extras.get(Notification.EXTRA_PICTURE));
    assertNull(posted("Refused").getNotification().extras.get(Notification.EXTRA_PICTURE));
  }

  @Test
  public void checkPermissionsResolvesWhetherNotificationsAreEnabled() {
    List<Object> results = new ArrayList<>();
    // Each promise resolves straight into results. Robolectric starts with notifications enabled,
    // so the first call yields true and the second, made after disabling, yields false.
    module.checkPermissions(results::add);
    shadowOf(manager).setNotificationsEnabled(false);
    module.checkPermissions(results::add);
    assertEquals(Arrays.asList(true, false), results);
  }

  @Test
  public void setBadgeSendsTheCountToTheLauncher() {
    // One fake launcher package is registered both as the home app and as a receiver of the
    // badge-update action, so that setBadge has a launcher to address.
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = "fr.neamar.kiss";
    launcher.activityInfo.name = "fr.neamar.kiss.MainActivity";
    for (Intent intent : new Intent[] {new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                                       new Intent("android.intent.action.BADGE_COUNT_UPDATE")}) {
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, launcher);
    }

    module.setBadge(5);

    // The badge broadcast must be the first broadcast this test sends.
    Intent badge = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals(5, badge.getIntExtra("badge_count", 0));
    // The class named is the app's own launch activity, not the launcher's.
    assertEquals("com.galdavel.MainActivity", badge.getStringExtra("badge_count_class_name"));
  }

  @Test
  public void cancelAndClearRemoveOnlyTheNotificationsNamed() {
    module.showLocalNotification(map("title", "A"));
    module.showLocalNotification(map("title", "B"));
    // Reposts A's notification under tag "chat" and id 7, so two active notifications carry the
    // title A and differ only in tag and id.
    manager.notify("chat", 7, posted("A").getNotification());

    // clearNotification must match on both tag and id: this removes only the tagged copy.
    module.clearNotification("chat", 7);
    // posted("A") runs after the tagged copy is gone, so it finds the module's own A, cleared here
    // with a null tag.
    module.clearNotification(null, posted("A").getId());
    assertEquals(1, manager.getActiveNotifications().length);
    assertNotNull(posted("B"));

    // Removes everything that is left, B included.
    module.cancelAllLocalNotifications();
    assertEquals(0, manager.getActiveNotifications().length);
  }
}
