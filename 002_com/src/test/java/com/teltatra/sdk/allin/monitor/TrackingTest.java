/*
 * Checks that a target frame rate reported by the game ends up as a queued hive row. The test
 * launches the app, waits for the tracker to initialise, invokes tracking/reportTargetFPS with fps
 * 60, then polls the hive database until a performance deviceInfo row carries that value. The
 * local server is started once for the class.
 */
package com.teltatra.sdk.allin.monitor;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.util.Collections;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tracking module as the game calls it: a target frame rate reported through
 * tracking/reportTargetFPS reaches the performance plugin, whose device report goes through the
 * module's statistics plugin into the hive queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class TrackingTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    private static boolean queued(String event, String text) {
        // Reads at most 1000 queued rows. The event name must match exactly, while the data only
        // has to contain the text.
        for (ContentValues row : DBHelper.getInstance().query(1000)) {
            if (event.equals(row.getAsString("event")) && row.getAsString("data").contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void targetFrameRateReachesTheStatisticsQueue() {
        AllinTestApp.launchAndAgree();
        // The hive queue takes events once its thread is up.
        PluginTestSupport.await(() -> HiveTrackerInternal.get().isInit());
        AllinSDK.invoke("tracking", "reportTargetFPS", new HashMap<>(Collections.singletonMap("fps", 60)));
        // The fps is passed as the number 60 but is looked for as the quoted string "60" in the
        // row's data.
        PluginTestSupport.await(() -> queued("allin_sdk_performance_deviceInfo", "\"targetFps\":\"60\""));
        // The await throws if the row never appears within its limit.
        assertTrue(queued("allin_sdk_performance_deviceInfo", "\"targetFps\":\"60\""));
    }
}
