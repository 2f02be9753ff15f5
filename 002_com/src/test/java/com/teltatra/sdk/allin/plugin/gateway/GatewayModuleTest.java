package com.teltatra.sdk.allin.plugin.gateway;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.LocalServer;

/**
 * Roles through the gateway module as the game asks for them (commonComp/getRoleList): the
 * signed-in player's roles come back as roleList.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GatewayModuleTest {

    @BeforeClass
    public static void startServer() {
        LocalServer server = AllinTestServer.start();
        server.route("/game/role/list", request -> LocalServer.Response.json("{\"result\":1,\"data\":[{\"roleId\":\"r-"
                + request.param("game_id") + "\",\"serverId\":\"s1\"}]}"));
    }

    private static JSONObject result(AllinDemoActivity activity, String moduleFunc) throws Exception {
        for (String line : activity.getResults()) {
            if (line.startsWith(moduleFunc + " ")) {
                return new JSONObject(line.substring(moduleFunc.length() + 1));
            }
        }
        return null;
    }

    @Test
    public void rolesOfTheSignedInPlayerComeBackAsRoleList() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinSDKUserData user = new AllinSDKUserData();
        user.parseJson(new JSONObject("{\"game_id\":\"g42\",\"game_token\":\"t42\"}"));
        AllinDataManager.getInstance().updateUserData(user);

        AllinSDK.invoke("commonComp", "getRoleList", new HashMap<>());
        PluginTestSupport.await(() -> activity.getResults().toString().contains("commonComp/getRoleList"));
        JSONObject roles = result(activity, "commonComp/getRoleList");
        assertEquals(roles.toString(), 1, roles.getInt("code"));
        assertEquals("r-g42", roles.getJSONObject("data").getJSONArray("roleList").getJSONObject(0).getString("roleId"));
    }
}
