/*
 * Checks GaltaZoDelegate's key lookup against a /game/jump route on the local server that returns
 * three configured keys. The delegate is set up with the server host, an app id and an inner-jump
 * listener. galtaZo is then called once per key, and each callback appends to one list whose
 * printed form is compared.
 */
package com.teltatra.sdk.allin.plugin.galtazo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoInitConfig;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/**
 * Quick jump: a key of the fetched config jumps into the game; an empty or unknown key ends in
 * its error code.
 */
@RunWith(RobolectricTestRunner.class)
public class GaltaZoDelegateTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
        // The first key is "shop " with a trailing space, and its link echoes the request's
        // app_id, so the expected output shows both that app9 was sent and that the key is
        // reported as stored.
        sServer.route("/game/jump", request -> LocalServer.Response.json("{\"result\":1,\"game_jump_conf\":[{"
                + "\"conf_key\":\"shop \",\"function_type\":0,\"jump_detail\":{\"jump_type\":1,"
                + "\"jump_link\":\"game://shop?app=" + request.param("app_id") + "\"}},{"
                + "\"conf_key\":\"news\",\"function_type\":0,\"jump_detail\":{\"jump_type\":3,\"jump_link\":\"\"}},{"
                + "\"conf_key\":\"none\",\"function_type\":0,\"jump_detail\":{\"jump_type\":4}}]}"));
    }

    @Test
    public void matchedKeyJumpsIntoTheGameAndOtherKeysFail() {
        // A main activity is registered before any jump runs.
        ActivityLifeCycleManager.ins().setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> seen = new ArrayList<>();
        GaltaZoDelegate.getInstance().initConfig(RuntimeEnvironment.getApplication(), new GaltaZoInitConfig()
                .setHost(sServer.baseUrl() + "/game").setAppId("app9")
                .setOnInnerJumpListener(params -> seen.add("inner:" + params.optString("scheme"))));

        GaltaZoDelegate.getInstance().galtaZo("shop", (code, msg, params) -> seen.add(code + ":" + params.optString("key")));
        // The listener and the callback both append to the list, so the test waits for two
        // entries; the listener's entry comes first.
        PluginTestSupport.await(() -> seen.size() >= 2);
        assertEquals("[inner:game://shop?app=app9, 1:shop ]", seen.toString());

        seen.clear();
        GaltaZoDelegate.getInstance().galtaZo("", (code, msg, params) -> seen.add("" + code));
        GaltaZoDelegate.getInstance().galtaZo("bag", (code, msg, params) -> seen.add("" + code));
        // A key whose page link is empty answers its error too; one that jumps nowhere succeeds.
        GaltaZoDelegate.getInstance().galtaZo("news", (code, msg, params) -> seen.add("" + code));
        GaltaZoDelegate.getInstance().galtaZo("none", (code, msg, params) -> seen.add("" + code));
        // These callbacks are asserted with no wait, so each runs before its galtaZo call returns:
        // an empty key, an unknown key, an empty link and jump type 4 give these codes in call
        // order.
        assertEquals("[20100, 20101, 20103, 1]", seen.toString());
    }
}
