package com.teltatra.sdk.allin.plugin.gamenotice;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;

/**
 * Game notices: the notice list of a type reaches the listener; a refusal of the server keeps its
 * code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class GameNoticeManagerTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
        sServer.route("/gm/external/SDK/notice/original", request -> LocalServer.Response.json(
                "1".equals(request.param("noticeType"))
                        ? "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"title\":\"zone " + request.param("zoneId") + "\"}]}"
                        : "{\"code\":3,\"msg\":\"closed\",\"data\":[]}"));
    }

    @Test
    public void noticeListOfTheTypeOrTheServersRefusal() {
        GameNoticeManager.getIns().init(new NoticeConfig().setHost(sServer.baseUrl()).setAppId("app1")
                .setIDynamicParameterListener(function -> "getZoneId".equals(function) ? "5" : ""));
        List<String> seen = new ArrayList<>();
        GameNoticeListener listener = new GameNoticeListener() {
            @Override
            public void onSuccess(JSONArray noticeData) {
                seen.add(noticeData.optJSONObject(0).optString("title"));
            }

            @Override
            public void onFail(int code, String msg) {
                seen.add(code + ":" + msg);
            }
        };
        GameNoticeManager.getIns().getGameNotice(1, listener);
        PluginTestSupport.await(() -> seen.size() == 1);
        GameNoticeManager.getIns().getGameNotice(2, listener);
        PluginTestSupport.await(() -> seen.size() == 2);
        assertEquals("[zone 5, 3:closed]", seen.toString());
    }
}
