// Stand-in for the game-store SDK (com.taptap.sdk): the store's update page; records the request
// and keeps the callback, which fires only if the user leaves the page (cancel()).
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {
    private static TapTapUpdateCallback pending;

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        pending = callback;
    }

    /**
     * The user leaves the update page.
     */
    public static void cancel() {
        if (pending != null) {
            TapTapUpdateCallback callback = pending;
            pending = null;
            callback.onCancel();
        }
    }
}
