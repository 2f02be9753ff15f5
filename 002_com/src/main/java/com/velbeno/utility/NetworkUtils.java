/*
 * Static network helpers: the host of a URL string, and a lower-case name for the active
 * connection. Each returns a fallback instead of throwing.
 */
package com.velbeno.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public final class NetworkUtils {

  private NetworkUtils() {
  }

  public static String getHost(String url) {
    // Null or empty input yields null, and so does a string that Uri parses without a host part.
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    try {
      return Uri.parse(url).getHost();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * "wifi", "mobile", ... from the active network, or "unknown" without one.
   */
  public static String getActiveNetworkTypeName(Context context) {
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing service, no active network, or a network that is present but not connected all
      // answer unknown.
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      if (info == null || !info.isConnected()) {
        return "unknown";
      }
      // The US locale keeps lower-casing independent of the device language, so WIFI becomes wifi.
      return info.getTypeName().toLowerCase(java.util.Locale.US);
    } catch (Exception e) {
      return "unknown";
    }
  }
}
