/*
 * Shows the exit confirmation as a frame view added over the given activity, and reports the
 * player's choice through PlatformCallback's exit callback. The helper is a lazily created
 * singleton with no state of its own, and each call builds a fresh ExitView.
 */
package com.teltatra.sdk.allin.platform.view;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.PlatformCode;

/**
 * Shows the platform's own views over the game activity.
 */
public class PlatformViewHelper {

    private static final String TAG = "PlatformViewHelper";

    private PlatformViewHelper() {
    }

    public static PlatformViewHelper getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformViewHelper mInstance = new PlatformViewHelper();
    }

    /**
     * Exit confirmation: cancel reports 10001 and closes the view, confirm reports success (which
     * ends the process).
     */
    public void showExitView(Activity activity) {
        // A null or finishing activity is only logged, so no exit callback fires and the caller
        // gets no answer.
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "showExitView activity is invalid");
            return;
        }
        final ExitView exitView = new ExitView(new Bundle());
        exitView.setOnExitListener(new ExitView.OnExitListener() {
            @Override
            public void cancel() {
                // In both branches the view is closed before the callback runs, so the overlay is
                // already gone whatever the callback then does.
                exitView.finish();
                PlatformCallback.getInstance().exitCallback(PlatformCode.CODE_USER_CANCEL, "exit cancel");
            }

            @Override
            public void exit() {
                exitView.finish();
                PlatformCallback.getInstance().exitCallback(PlatformCode.CODE_SUCCESS, "exit success");
            }
        });
        KwaiFrameViewManager.getInstance().add(activity, exitView);
    }
}
