package com.teltatra.sdk.allin.plugin.hive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.server.LocalServer;

/**
 * The hive queue behind the tracking module's "hive" plugin: tracked events wait in SQLite and go
 * up in batches; only the rows the server accepted are deleted, refused ones stay for a later
 * batch. The upload interval is shortened and the clock moved on while the test waits, so that
 * the queue drains (the upload's answers reach the queue through the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class HiveTrackerTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
        sServer.route("/hive/v2/upload", request -> {
            try {
                JSONArray data = new JSONObject(request.body).getJSONArray("data");
                JSONArray fail = new JSONArray();
                for (int i = 0; i < data.length(); i++) {
                    if (data.getJSONObject(i).toString().contains("hive_test_refused")) {
                        fail.put(data.getJSONObject(i).getLong("client_increment_id"));
                    }
                }
                return LocalServer.Response.json("{\"status\":1,\"fail_list\":" + fail + "}");
            } catch (Exception e) {
                return LocalServer.Response.json("{\"status\":0}");
            }
        });
    }

    private static List<String> queuedEvents() {
        List<String> events = new ArrayList<>();
        for (ContentValues row : DBHelper.getInstance().query(1000)) {
            events.add(row.getAsString("event"));
        }
        return events;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The queue's upload timer runs on the emulated clock: a second per round lets it fire.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            AllinTestApp.idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void acceptedRowsAreDeletedAndRefusedOnesStay() throws Exception {
        AllinTestApp.launchAndAgree();
        // The hive queue takes events once its thread is up.
        await(() -> HiveTrackerInternal.get().isInit());
        HiveTracker.getInstance().init(RuntimeEnvironment.getApplication(), new HiveConfig()
                .setHost(AllinHostConstant.getINS().getHostHive()).setAppId("app1").setMaxCacheCount(2)
                .setReportInterval(100));

        Reporter.reportBySDKId("game", "1", "hive", "hive_test_refused", new HashMap<>());
        Reporter.reportBySDKId("game", "1", "hive", "hive_test_accepted", new HashMap<>());
        await(() -> sServer.requests().stream().anyMatch(r -> r.body != null && r.body.contains("hive_test_accepted"))
                && !queuedEvents().contains("hive_test_accepted"));
        assertEquals(1, queuedEvents().stream().filter("hive_test_refused"::equals).count());
    }
}
