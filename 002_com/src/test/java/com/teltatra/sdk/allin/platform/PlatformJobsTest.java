package com.teltatra.sdk.allin.platform;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.platform.allin.ProductListManager;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.LocalServer;
import stubs.server.routes.PlatformRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform module's jobs as the game reaches them, AllinSDK.invoke("platform", ...), with the
 * templates routed by PlatformDistribution from an sdk_list, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowNativeActivity.class)
public class PlatformJobsTest {
    private static final String PRODUCTS = "[{\"productId\":\"gem6\",\"channelProductId\":\"gem6\",\"productName\":\"Gems\","
            + "\"productDesc\":\"60 gems\",\"money\":600,\"currency\":\"CNY\",\"payChannel\":\"ks\",\"moneyChannel\":600,"
            + "\"currencyChannel\":\"CNY\",\"productType\":1}]";
    private static LocalServer server;
    private static int sTestIndex;
    private AllinDemoActivity activity;

    /**
     * The channel template the sdk_list names here: records what the platform layer hands it.
     */
    public static class RecordingTemplate extends PlatformTemplate {
        private static final RecordingTemplate INSTANCE = new RecordingTemplate();
        final List<String> calls = new ArrayList<>();
        PayModel paid;

        public static RecordingTemplate getInstance() {
            return INSTANCE;
        }

        @Override
        public String getPlatformName() {
            return "test";
        }

        @Override
        public String getPlatformVersion() {
            return "1.0";
        }

        @Override
        public void login(Map<String, Object> params) {
            super.login(params);
            calls.add("login");
        }

        @Override
        public void logout() {
            calls.add("logout");
        }

        @Override
        public void pay(PayModel payModel) {
            paid = payModel;
        }
    }

    @BeforeClass
    public static void startServer() {
        server = AllinTestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AllinDemoActivity.class).setup().get();
        // SingleClickUtils keeps its last-tap times across tests: move the clock past them.
        ShadowSystemClock.advanceBy(Duration.ofHours(++sTestIndex));
        PlatformDistribution.getInstance().init(activity, new JSONArray(
                "[{\"sdk_id\":\"test\",\"plugin_class_name\":\"" + RecordingTemplate.class.getName() + "\"}]"));
        RecordingTemplate.INSTANCE.calls.clear();
        RecordingTemplate.INSTANCE.paid = null;
        PlatformRoutes.setProducts("[]");
        AllinDataManager.getInstance().clear();
        ProductListManager.getInstance().setInternalProductDetails(new ArrayList<>());
        ProductListManager.getInstance().clearData();
        idle();
    }

    @Test
    public void loginGoesToTheChannelAndARepeatTapIsDropped() {
        AllinSDK.invoke("platform", "login", new HashMap<>());
        AllinSDK.invoke("platform", "login", new HashMap<>());
        assertEquals(1, RecordingTemplate.INSTANCE.calls.size());
    }

    @Test
    public void channelLoginResultReachesTheGameWithTheSdkUser() throws Exception {
        logIn("g1");
        JSONObject login = result("platform/login");
        assertEquals(1, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        assertEquals("g1", data.getString("sdkUserId"));
        assertEquals("tg1", data.getString("sdkToken"));
        assertEquals("visitor", data.getString("loginType"));
        assertEquals("g1", new JSONObject(AllinSDK.invokeString("platform", "getAccountInfoSync", null)).getString("sdkUserId"));
    }

    @Test
    public void heartbeatLogoutEventLogsTheChannelOut() {
        // The core's wrapper init (after the privacy consent) registers the heartbeat listener.
        PlatformWrapper.getInstance().init(new HashMap<>(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        KwaiEventBus.buildEvent().setTag("received_heart_beat_logout").post();
        idle();
        assertTrue(RecordingTemplate.INSTANCE.calls.contains("logout"));
    }

    @Test
    public void productListComesFromTheServerAndIsCached() throws Exception {
        AllinSDK.invoke("platform", "getProductList", null);
        assertEquals(PlatformCode.CODE_UN_LOGIN, result("platform/getProductList").getInt("code"));

        PlatformRoutes.setProducts(PRODUCTS);
        logIn("g2");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AllinSDK.invoke("platform", "getProductList", null);
        JSONObject list = await("platform/getProductList", 2);
        assertEquals(1, list.getInt("code"));
        JSONObject product = list.getJSONObject("data").getJSONArray("products").getJSONObject(0);
        assertEquals("gem6", product.getString("productId"));
        assertEquals("6", product.getString("unified_price"));
        assertEquals(product.toString(), ProductListManager.getInstance().getCacheProductListData()
                .getJSONArray("products").getJSONObject(0).toString());
    }

    @Test
    public void emptyCatalogueAnswers10020() throws Exception {
        logIn("g3");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AllinSDK.invoke("platform", "getProductList", null);
        assertEquals(PlatformCode.PAY_ERROR_PRODUCT_IS_EMPTY, await("platform/getProductList", 1).getInt("code"));
    }

    @Test
    public void payCreatesTheOrderForAListedProduct() throws Exception {
        PlatformRoutes.setProducts(PRODUCTS);
        logIn("g4");
        AllinSDK.invoke("platform", "pay", map("productId", "gem6", "thirdPartyTradeNo", "t-1"));
        long end = System.currentTimeMillis() + 10000;
        while (RecordingTemplate.INSTANCE.paid == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        PayModel model = RecordingTemplate.INSTANCE.paid;
        assertNotNull(model);
        assertEquals("gem6", model.getSelectProductDetail().getProductId());
        assertTrue(model.getOrderId().startsWith("o"));
    }

    @Test
    public void payRulesAnswerTheirOwnCodes() throws Exception {
        AllinSDK.invoke("platform", "pay", map("productId", "gem6"));
        assertEquals(PlatformCode.CODE_UN_LOGIN, result("platform/pay").getInt("code"));

        PlatformRoutes.setProducts(PRODUCTS);
        logIn("g5");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AllinSDK.invoke("platform", "pay", map("productId", ""));
        assertEquals(PlatformCode.CODE_PAY_PARAMS_ERROR, result("platform/pay").getInt("code"));
        AllinSDK.invoke("platform", "pay", map("productId", "gem6"));
        assertEquals(PlatformCode.CODE_PAY_FREQUENTLY, result("platform/pay").getInt("code"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AllinSDK.invoke("platform", "pay", map("productId", "nosuch"));
        assertEquals(PlatformCode.CODE_PAY_PAY_PRODUCT_NOT_EXIST, await("platform/pay", 4).getInt("code"));
        assertNull(RecordingTemplate.INSTANCE.paid);
    }

    @Test
    public void backKeyOpensTheExitViewAndBackAgainCancels() throws Exception {
        Object handled = AllinSDK.invoke("platform", "onKeyDown", map("keyCode", KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(Boolean.TRUE, handled);
        KwaiFrameView exitView = KwaiFrameViewManager.getInstance().getTopVisibleView();
        assertNotNull(exitView);
        assertTrue(KwaiFrameViewManager.getInstance().handleBackPressed());
        idle();
        assertEquals(PlatformCode.CODE_USER_CANCEL, result("platform/exit").getInt("code"));
    }

    @Test
    public void confirmingTheExitViewAnswersSuccess() throws Exception {
        AllinSDK.invoke("platform", "exit", null);
        idle();
        KwaiFrameView exitView = KwaiFrameViewManager.getInstance().getTopVisibleView();
        java.lang.reflect.Method rootOf = KwaiFrameView.class.getDeclaredMethod("getRootView");
        rootOf.setAccessible(true);
        View root = (View) rootOf.invoke(exitView);
        root.findViewById(activity.getResources().getIdentifier("allin_btn_ok", "id", activity.getPackageName())).performClick();
        idle();
        assertEquals(1, result("platform/exit").getInt("code"));
    }

    private void logIn(String gameId) throws Exception {
        JSONObject server = new JSONObject().put("game_id", gameId).put("game_token", PlatformRoutes.tokenOf(gameId))
                .put("loginType", "visitor").put("new_user", false);
        PlatformCallback.getInstance().loginCallback(1, "login success", new AllinUserResult(server));
        idle();
    }

    private JSONObject result(String name) throws Exception {
        idle();
        List<String> results = activity.getResults();
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).startsWith(name + " ")) {
                return new JSONObject(results.get(i).substring(name.length() + 1));
            }
        }
        throw new AssertionError("no " + name + " in " + results);
    }

    /**
     * Waits until the game has received count results of this name, and returns the last.
     */
    private JSONObject await(String name, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            int n = 0;
            for (String line : activity.getResults()) {
                if (line.startsWith(name + " ")) {
                    n++;
                }
            }
            if (n >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return result(name);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
