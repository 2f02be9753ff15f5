/*
 * Helper that builds the intent that opens this app.
 */
package com.teltatra.sdk.allin.push.kwai.util;

import android.content.Context;
import android.content.Intent;

public class KwaiPushUtil {

    /**
     * The app's launcher activity.
     */
    public static Intent getLaunchIntent(Context context) {
        // Null when the package has no launcher activity, so callers must check the result.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
