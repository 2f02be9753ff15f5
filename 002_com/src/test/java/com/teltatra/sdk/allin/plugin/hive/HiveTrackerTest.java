package com.teltatra.sdk.allin.plugin.hive;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/**
 * The hive queue: tracked events wait in SQLite, go up as one batch once the cache count is
 * reached, and only the rows the server accepted are deleted; refused rows stay for a later batch.
 */
@RunWith(RobolectricTestRunner.class)
public class HiveTrackerTest {

    private static List<String> queuedEvents() {
        List<String> events = new ArrayList<>();
        for (ContentValues row : DBHelper.getInstance().query(100)) {
            events.add(row.getAsString("event"));
        }
        return events;
    }

    @Test
    public void acceptedRowsAreDeletedAndRefusedOnesStay() {
        LocalServer server = AllinTestServer.start();
        server.route("/hive/v2/upload", request -> {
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
        HiveTracker.getInstance().init(RuntimeEnvironment.getApplication(), new HiveConfig()
                .setHost(server.baseUrl()).setAppId("app1").setMaxCacheCount(2).setReportCount(50)
                .setReportInterval(3_600_000L));
        PluginTestSupport.await(() -> HiveTrackerInternal.get().isInit());

        HiveTracker.getInstance().track("hive_test_refused", new HashMap<>());
        HiveTracker.getInstance().track("hive_test_accepted", new HashMap<>());
        PluginTestSupport.await(() -> !queuedEvents().contains("hive_test_accepted")
                && server.requests().stream().anyMatch(r -> r.body != null && r.body.contains("hive_test_accepted")));
        assertEquals(1, queuedEvents().stream().filter("hive_test_refused"::equals).count());
    }
}
