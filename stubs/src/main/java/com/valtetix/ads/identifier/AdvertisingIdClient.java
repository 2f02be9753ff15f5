// Stand-in for a device vendor's advertising-id (OAID) client: no vendor id service exists here, so it answers
// no id (null).
package com.valtetix.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static final class Info {
        public String id;
        public boolean isLimit;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }
}
