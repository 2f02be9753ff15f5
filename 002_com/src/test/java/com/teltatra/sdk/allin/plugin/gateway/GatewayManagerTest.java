package com.teltatra.sdk.allin.plugin.gateway;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;

/**
 * Zones and servers: the zone pushes its id back, the server list is fetched page by page and
 * merged, and a server list for another zone is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayManagerTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
        sServer.route("/gm/external/SDK/hotfix", request -> LocalServer.Response.json(
                "{\"code\":0,\"data\":{\"zoneId\":7,\"appId\":\"" + request.param("appId") + "\"}}"));
        sServer.route("/gm/external/SDK/server/group", request -> LocalServer.Response.json(
                "{\"code\":0,\"data\":{\"count\":2,\"pages\":2,\"datas\":[{\"group\":\"g"
                        + request.param("pageNumber") + "\"}]}}"));
    }

    @Test
    public void zoneThenPagedServerListMergesEveryPage() {
        List<Object> pushed = new ArrayList<>();
        GatewayManager.getIns().init(RuntimeEnvironment.getApplication(),
                new GatewayConfig().setAppId("app1").setAppVersion("1.0").setHost(sServer.baseUrl()),
                new IDynamicParameterListener() {
                    @Override
                    public Object getParams(String funName) {
                        return "getServerListPageSize".equals(funName) ? 1 : "";
                    }

                    @Override
                    public void invoke(String funName, Object... params) {
                        pushed.add(funName + "=" + params[0]);
                    }
                });
        JSONObject[] zone = new JSONObject[1];
        GatewayManager.getIns().getGameZone(new ZoneListener() {
            @Override
            public void onSuccess(JSONObject data) {
                zone[0] = data;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        PluginTestSupport.await(() -> !pushed.isEmpty());
        assertEquals("app1", zone[0].optString("appId"));
        assertEquals("updateGameZoneId=7", pushed.get(0));

        List<String> results = new ArrayList<>();
        ServerListListener listener = new ServerListListener() {
            @Override
            public void onSuccess(JSONObject data) {
                results.add("ok:" + data.optJSONArray("groupDatas"));
            }

            @Override
            public void onFail(int errorCode, String errorMsg, JSONObject data) {
                results.add("fail:" + errorCode);
            }
        };
        GatewayManager.getIns().getServerList(8, listener);
        assertEquals("fail:20021", results.get(0));
        GatewayManager.getIns().getServerList(7, listener);
        PluginTestSupport.await(() -> results.size() == 2);
        assertEquals("ok:[{\"group\":\"g1\"},{\"group\":\"g2\"}]", results.get(1));
    }
}
