/*
 * Tests the annotation-driven HTTP client against the local test server. It covers a request
 * interface built by KwaiHttp.ins().create, a request built by KwaiHttpRequestFactory straight
 * from an annotated method and its arguments, and AllinHostConstant switching environment. The
 * server is started once and kept in sServer, so tests can read the requests it recorded and its
 * base url.
 */
package com.teltatra.sdk.allin.base;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttpRequest;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttpRequestFactory;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Header;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.customerservice.net.VipInfoRequest;
import com.teltatra.sdk.allin.customerservice.net.VipInfoResponse;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The annotation HTTP client against the local server, and switching the host table's environment.
 */
@RunWith(RobolectricTestRunner.class)
public class KwaiHttpTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
    }

    @Test
    public void annotatedRequestPostsItsParamsAsJsonAndParsesTheAnswer() {
        // requestSync hands back the parsed response directly, so the server's last recorded
        // request is this call.
        VipInfoResponse response = KwaiHttp.ins().create(VipInfoRequest.class)
                .requestVipH5Url(AllinHostConstant.getINS().getHost(), "app1", "game1", "role1", "s1", "z1")
                .requestSync();
        assertEquals(0, response.getCode());
        assertTrue(response.getData().getH5Url(), response.getData().getH5Url().contains("gameId=game1"));
        // The last recorded request is the one just made; its method and params show the arguments
        // went out in a POST.
        LocalServer.Request request = sServer.requests().get(sServer.requests().size() - 1);
        assertEquals("POST", request.method);
        assertEquals("role1", request.param("roleId"));
        assertEquals("s1", request.param("severId"));

        // An empty game id, the third argument that showed up as gameId above, makes the server
        // answer code 1 instead of 0.
        VipInfoResponse refused = KwaiHttp.ins().create(VipInfoRequest.class)
                .requestVipH5Url(AllinHostConstant.getINS().getHost(), "app1", "", "role1", "s1", "z1")
                .requestSync();
        assertEquals(1, refused.getCode());
    }

    /**
     * The first parameter has no annotation. If arguments were paired with annotations by counting
     * only annotated parameters, app_id would get "x" and lang would get "app1".
     */
    interface MixedRequest {
        @GET(path = "/options")
        KwaiHttp.KwaiHttpDescriber<JSONObject> get(String unused, @Param("app_id") String appId, @Header("lang") String lang);
    }

    @Test
    public void eachAnnotationReadsItsOwnArgument() throws Exception {
        // The interface declares one method, so index 0 is it; the argument array follows its
        // parameter order.
        KwaiHttpRequest request = KwaiHttpRequestFactory.create(MixedRequest.class.getDeclaredMethods()[0], new Object[]{"x", "app1", "zh"});
        assertEquals("app1", request.params().get("app_id"));
        assertEquals("zh", request.getHeaders().get("lang"));
    }

    @Test
    public void switchedEnvironmentIsKeptAndReadByTheNextHostParse() {
        // Switching environment stores the choice under SP_KEY_ENV in the all_config_channel
        // store, where the next assertion reads it.
        AllinHostConstant.getINS().setCurrentEnv(AllinHostConstant.ENV_STAGING);
        assertEquals("staging", MMKVUtils.getString("all_config_channel", AllinHostConstant.SP_KEY_ENV, ""));
        // Parsing hosts with null input must pick up the stored environment, publish it as
        // allin_sdk_env and still point the host at the local server.
        AllinHostConstant.getINS().parseAllHost(null);
        assertEquals("staging", SharedDataManager.getInstance().getData("allin_sdk_env"));
        assertEquals(sServer.baseUrl(), AllinHostConstant.getINS().getHost());
    }
}
