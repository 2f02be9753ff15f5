/*
 * Checks the product-list and pay jobs through AllinSDK.invoke("platform", ...) against the shared
 * local server, whose catalogue a test sets through PlatformRoutes before logging in. The product
 * cache in ProductListManager outlives a single test, so launchEmpty empties it first. The pay
 * tests follow an order call by call: the login check comes first, then the parameter check, then
 * a too-frequent check, and only after later() the product lookup. orders() counts order creations
 * in the server's request log, so a test compares the count before and after a pay.
 */
package com.teltatra.sdk.allin.platform;

import android.view.KeyEvent;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.platform.allin.ProductListManager;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubs.server.LocalServer;
import stubs.server.routes.PlatformRoutes;

import static com.teltatra.sdk.allin.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The platform module's product and pay jobs as the game reaches them,
 * AllinSDK.invoke("platform", ...), with PlatformKS as the start's sdk_list names it, against the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowNativeActivity.class, ShadowSimulatorChecker.class},
        instrumentedPackages = "com.teltatra.sdk.allin.plugin.simulator_checker")
public class PlatformJobsTest {
    // A one-product catalogue in the server's JSON form. Its money of 600 is expected back as the
    // unified_price "6".
    private static final String PRODUCTS = "[{\"productId\":\"gem6\",\"channelProductId\":\"gem6\",\"productName\":\"Gems\","
            + "\"productDesc\":\"60 gems\",\"money\":600,\"currency\":\"CNY\",\"payChannel\":\"ks\",\"moneyChannel\":600,"
            + "\"currencyChannel\":\"CNY\",\"productType\":1}]";
    // Kept so orders() can read the requests the SDK sent.
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = AllinTestServer.start();
    }

    /** Launches with an empty product cache (none of an earlier test). */
    private static AllinDemoActivity launchEmpty() throws Exception {
        AllinDemoActivity activity = launch();
        // Both the internal product details and the cached data are cleared, so a list cannot be
        // answered from an earlier test's catalogue.
        ProductListManager.getInstance().setInternalProductDetails(new ArrayList<>());
        ProductListManager.getInstance().clearData();
        return activity;
    }

    /** Launches on a catalogue and logs in as a visitor. */
    private static AllinDemoActivity loggedIn(String catalogue) throws Exception {
        return logIn(launchEmpty(), catalogue);
    }

    private static AllinDemoActivity logIn(AllinDemoActivity activity, String catalogue) throws Exception {
        // The catalogue is set before the login, so any product fetch from then on meets this
        // catalogue.
        PlatformRoutes.setProducts(catalogue);
        assertEquals(1, visitorLogin(activity).getInt("code"));
        // later() keeps the job after the login from being judged against it.
        later();
        return activity;
    }

    @Test
    public void productListComesFromTheServerAndIsCached() throws Exception {
        // Launched without a login and with an emptied cache, so the list cannot come from
        // anywhere and answers CODE_UN_LOGIN.
        AllinDemoActivity activity = launch();
        ProductListManager.getInstance().setInternalProductDetails(new ArrayList<>());
        ProductListManager.getInstance().clearData();
        assertEquals(PlatformCode.CODE_UN_LOGIN, next(activity, "platform/getProductList",
                () -> AllinSDK.invoke("platform", "getProductList", null)).getInt("code"));

        // A second launch, this time logged in with the one-product catalogue.
        activity = loggedIn(PRODUCTS);
        JSONObject list = next(activity, "platform/getProductList", () -> AllinSDK.invoke("platform", "getProductList", null));
        assertEquals(list.toString(), 1, list.getInt("code"));
        JSONObject product = list.getJSONObject("data").getJSONArray("products").getJSONObject(0);
        assertEquals("gem6", product.getString("productId"));
        // The catalogue's money of 600 comes back as the unified_price "6".
        assertEquals("6", product.getString("unified_price"));
        // The answered product and the cached list's first product must be the same JSON, which
        // shows the answer was stored in the cache.
        assertEquals(product.toString(), ProductListManager.getInstance().getCacheProductListData()
                .getJSONArray("products").getJSONObject(0).toString());
    }

    @Test
    public void emptyCatalogueAnswers10020() throws Exception {
        // An empty catalogue "[]" makes the list answer PAY_ERROR_PRODUCT_IS_EMPTY rather than
        // success with no products.
        AllinDemoActivity activity = loggedIn("[]");
        assertEquals(PlatformCode.PAY_ERROR_PRODUCT_IS_EMPTY, next(activity, "platform/getProductList",
                () -> AllinSDK.invoke("platform", "getProductList", null)).getInt("code"));
    }

    @Test
    public void payCreatesTheOrderAndHandsOnToTheCashierWhoseResultComesBack() throws Exception {
        AllinDemoActivity activity = loggedIn(PRODUCTS);
        // The count before the pay, so exactly one new order creation can be expected.
        int orders = orders();
        AllinSDK.invoke("platform", "pay", map("productId", "gem6", "thirdPartyTradeNo", "t-1"));
        // The order is created and the cashier (no pay app installed: its QR page) is shown.
        assertNotNull(shown(activity, "qr_pay_close_btn"));
        // Exactly one order-create request reached the server for this pay.
        assertEquals(orders + 1, orders());
        // The player leaves it unpaid with the back key.
        JSONObject pay = next(activity, "platform/pay",
                () -> AllinSDK.invoke("platform", "onKeyDown", map("keyCode", KeyEvent.KEYCODE_BACK)));
        // Leaving unpaid must not answer 1; the exact failure code is not pinned.
        assertNotEquals(pay.toString(), 1, pay.getInt("code"));
        // Even an unpaid answer carries the product that was asked for.
        assertEquals("gem6", pay.getJSONObject("data").getString("productId"));
    }

    @Test
    public void payRulesAnswerTheirOwnCodes() throws Exception {
        AllinDemoActivity activity = launchEmpty();
        // No login yet, so pay answers CODE_UN_LOGIN before it looks at the product.
        assertEquals(PlatformCode.CODE_UN_LOGIN, next(activity, "platform/pay",
                () -> AllinSDK.invoke("platform", "pay", map("productId", "gem6"))).getInt("code"));

        logIn(activity, PRODUCTS);
        // An empty productId answers CODE_PAY_PARAMS_ERROR.
        assertEquals(PlatformCode.CODE_PAY_PARAMS_ERROR, next(activity, "platform/pay",
                () -> AllinSDK.invoke("platform", "pay", map("productId", ""))).getInt("code"));
        // A pay right after the previous one is refused as CODE_PAY_FREQUENTLY, even though the
        // previous one failed its parameter check.
        assertEquals(PlatformCode.CODE_PAY_FREQUENTLY, next(activity, "platform/pay",
                () -> AllinSDK.invoke("platform", "pay", map("productId", "gem6"))).getInt("code"));
        // later() lets the frequency check pass, so the next pay reaches the product lookup.
        later();
        // A product missing from the catalogue answers CODE_PAY_PAY_PRODUCT_NOT_EXIST.
        assertEquals(PlatformCode.CODE_PAY_PAY_PRODUCT_NOT_EXIST, next(activity, "platform/pay",
                () -> AllinSDK.invoke("platform", "pay", map("productId", "nosuch"))).getInt("code"));
    }

    // Counts every logged request to the order-create path since the server started, so only
    // differences between two counts mean anything.
    private static int orders() {
        int n = 0;
        for (LocalServer.Request request : server.requests()) {
            if (request.path.equals("/api/order/create")) {
                n++;
            }
        }
        return n;
    }
}
