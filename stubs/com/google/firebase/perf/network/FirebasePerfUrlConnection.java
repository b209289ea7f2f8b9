// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (README: stubs/):
// hands the connection back.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

  public static Object instrument(Object connection) {
    // Returned unwrapped; Firebase wraps it to record timings.
    return connection;
  }
}
