// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (see README: stubs/):
// it only wraps a connection for a monitoring service that is not here, so it hands it back.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

  public static Object instrument(Object connection) {
    return connection;
  }
}
