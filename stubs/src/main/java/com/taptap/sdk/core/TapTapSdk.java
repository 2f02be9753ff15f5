// Stand-in for the game-store SDK (com.taptap.sdk): keeps the options; refuses an empty client id as the real SDK does.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        if (sdkOptions == null || sdkOptions.getClientId() == null || sdkOptions.getClientId().isEmpty()) {
            throw new IllegalArgumentException("clientId is empty");
        }
        options = sdkOptions;
    }

    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
