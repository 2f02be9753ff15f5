// Stand-in for the phone maker's advertising-id SDK, com.valtetix.ads.identifier.AdvertisingIdClient:
// this host has no such id service, so the lookup answers null (not supported).
package com.valtetix.ads.identifier;

import android.content.Context;

public final class AdvertisingIdClient {

  private AdvertisingIdClient() {
  }

  /**
   * The device's advertising id and whether ad tracking is limited.
   */
  public static final class Info {
    public String id;
    public boolean isLimit;
  }

  public static Info getAdvertisingIdInfo(Context context) {
    return null;
  }
}
