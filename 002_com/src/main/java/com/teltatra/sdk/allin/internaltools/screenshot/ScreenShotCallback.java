/*
 * Static forwarders that report screenshot results to BaseWrapperManager.wrapperCallback under the
 * "commonComp" module, with one method for each callback name: start, stop and shot.
 */
package com.teltatra.sdk.allin.internaltools.screenshot;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

public class ScreenShotCallback {
    private static final String MODULE_NAME = "commonComp";
    private static final String START_FUNC = "startScreenShotListener";
    private static final String STOP_FUNC = "stopScreenShotListener";
    private static final String SHOT_FUNC = "onScreenShotCallback";

    /**
     * Passes the code, the message and the optional JSON payload through unchanged.
     */
    public static void startCallback(int code, String msg, JSONObject jo) {
        BaseWrapperManager.getInstance().wrapperCallback(MODULE_NAME, START_FUNC, code, msg, jo);
    }

    public static void stopCallback(int code, String msg, JSONObject jo) {
        BaseWrapperManager.getInstance().wrapperCallback(MODULE_NAME, STOP_FUNC, code, msg, jo);
    }

    public static void onShotCallback(int code, String msg, JSONObject jo) {
        BaseWrapperManager.getInstance().wrapperCallback(MODULE_NAME, SHOT_FUNC, code, msg, jo);
    }
}
