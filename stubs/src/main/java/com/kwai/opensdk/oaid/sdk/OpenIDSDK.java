// Stand-in for a device vendor's open-id (OAID) SDK: the device here has no id service, so it is not supported.
package com.kwai.opensdk.oaid.sdk;

import android.content.Context;

import com.kwai.opensdk.secdfp.bean.OpenIDInfo;

public class OpenIDSDK {

    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static OpenIDInfo getIds(Context context, int type) {
        return null;
    }
}
