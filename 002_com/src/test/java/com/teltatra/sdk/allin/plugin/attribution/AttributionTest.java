package com.teltatra.sdk.allin.plugin.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.base.allinbase.utils.MD5Util;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.LocalServer;

/**
 * Attribution through the tracking module: once the modules start, the activation goes to both
 * configured hosts (IPv4 and IPv6) with the app id, the test id and only digests of the device ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class AttributionTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
    }

    private static List<LocalServer.Request> activations() {
        return sServer.requests().stream().filter(r -> "/app/ad/active".equals(r.path)).collect(Collectors.toList());
    }

    @Test
    public void activationIsPostedToBothHostsWithTheIdDigests() throws Exception {
        AllinTestApp.launchAndAgree();
        PluginTestSupport.await(() -> activations().size() == 2);
        for (LocalServer.Request request : activations()) {
            assertEquals("POST", request.method);
            assertEquals(AllinDataManager.getInstance().getAppId(), request.param("app_id"));
            assertEquals(AllinDataManager.getInstance().getTestId(), request.header("test-id"));
            JSONObject body = new JSONObject(request.body);
            assertEquals(MD5Util.getMd5Digest(""), body.getString("oaidBackup"));
            assertTrue(body.toString(), body.getString("oaid").matches("[0-9a-f]{32}"));
        }
    }
}
