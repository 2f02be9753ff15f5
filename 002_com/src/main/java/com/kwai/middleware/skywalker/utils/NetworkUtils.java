/*
 * Reads the active network from ConnectivityManager. Every lookup goes through activeNetwork,
 * which returns null for a null Context, a missing service or any exception, and callers treat
 * null as no connection.
 */
package com.kwai.middleware.skywalker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public final class NetworkUtils {
  private NetworkUtils() {
  }

  private static NetworkInfo activeNetwork(Context context) {
    if (context == null) {
      return null;
    }
    try {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      return cm == null ? null : cm.getActiveNetworkInfo();
    } catch (Exception e) {
      return null;
    }
  }

  /** "wifi", "mobile" (or the type's name), or "unknown" without a connection. */
  public static String getActiveNetworkTypeName(Context context) {
    NetworkInfo info = activeNetwork(context);
    if (info == null || !info.isConnected()) {
      return "unknown";
    }
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return "wifi";
    }
    String name = info.getTypeName();
    // Locale.US keeps lowercasing independent of the device language; a mobile connection's type
    // name "MOBILE", for example, becomes "mobile".
    return name == null ? "unknown" : name.toLowerCase(java.util.Locale.US);
  }

  public static boolean isWifiConnected(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }
}
