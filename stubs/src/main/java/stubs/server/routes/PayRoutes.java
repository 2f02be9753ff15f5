// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls:
// the pay gateway's order creation, order query (with the bank-card steps) and its web cashier,
// and the images the image pipeline fetches (a PNG of the size and colour the request names).
// Orders stay unpaid unless a test's own call marks them paid (markPaid).
package stubs.server.routes;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubs.server.LocalServer;

public final class PayRoutes {
    /** Provider whose orders go through the bank-card steps. */
    public static final String BANK_CARD_PROVIDER = "UNIONPAY";

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<>());

    private PayRoutes() {
    }

    /** Marks an order paid: its query answers SUCCESS and its bank-card payment succeeds. */
    public static void markPaid(String outOrderNo) {
        PAID.add(outOrderNo);
    }

    public static void reset() {
        PAID.clear();
    }

    public static void register(LocalServer server) {
        server.route("/pay/gateway/order/create", PayRoutes::createOrder);
        server.route("/pay/gateway/order/query", request -> {
            String outOrderNo = request.param("out_order_no");
            if (isEmpty(outOrderNo) || isEmpty(request.param("merchant_id"))) {
                return envelope(0, "merchant_id and out_order_no are required", null);
            }
            String state = PAID.contains(outOrderNo) ? "SUCCESS" : "PROCESSING";
            return envelope(1, null, "{\"code\":\"SUCCESS\",\"order_state\":\"" + state + "\"}");
        });
        server.route("/pay/gateway/cashier", request -> LocalServer.Response.of(200,
                "text/html; charset=utf-8",
                ("<html><body><h1>Cashier</h1><p>order " + escapeHtml(request.param("outOrderNo"))
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.route("/images/*", PayRoutes::image);
    }

    /** A PNG of w x h pixels (1..512) in colour rrggbb; a path not ending in .png is not found. */
    private static LocalServer.Response image(LocalServer.Request request) {
        if (!request.path.endsWith(".png")) {
            return LocalServer.Response.of(404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
        try {
            int width = Math.max(1, Math.min(512, Integer.parseInt(orDefault(request.param("w"), "1"))));
            int height = Math.max(1, Math.min(512, Integer.parseInt(orDefault(request.param("h"), "1"))));
            int rgb = Integer.parseInt(orDefault(request.param("color"), "000000"), 16);
            java.awt.image.BufferedImage image =
                    new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return LocalServer.Response.of(200, "image/png", out.toByteArray());
        } catch (NumberFormatException | java.io.IOException e) {
            return LocalServer.Response.of(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String orDefault(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }

    /**
     * SUCCESS creates the order (its state comes from the query). A bank-card order first needs a
     * card (bank_card_token), then a verified password (verify_password_token); with both it
     * succeeds only when paid.
     */
    private static LocalServer.Response createOrder(LocalServer.Request request) {
        String merchantId = request.param("merchant_id");
        String outOrderNo = request.param("out_order_no");
        if (isEmpty(merchantId) || isEmpty(outOrderNo)) {
            return envelope(1, null, "{\"code\":\"PARAM_ERROR\",\"msg\":\"merchant_id and out_order_no are required\"}");
        }
        String provider = request.param("provider");
        if (!BANK_CARD_PROVIDER.equals(provider)) {
            return envelope(1, null, "{\"code\":\"SUCCESS\",\"pay_attach\":" + quote(request.param("pay_attach")) + "}");
        }
        String step;
        if (isEmpty(request.param("bank_card_token"))) {
            step = "ORDER_TRADE_UNION_PAY_BANK_NEED_TO_SIGN";
        } else if (isEmpty(request.param("verify_password_token"))) {
            step = "ORDER_TRADE_UNION_PAY_BANK_NEED_VERIFY_PASSWORD";
        } else if (PAID.contains(outOrderNo)) {
            return envelope(1, null, "{\"code\":\"SUCCESS\"}");
        } else {
            return envelope(1, null, "{\"code\":\"ORDER_NOT_PAID\",\"msg\":\"order not paid\"}");
        }
        String payResult = "{\"provider\":" + quote(provider)
                + ",\"payment_method\":" + quote(request.param("payment_method"))
                + ",\"channel_type\":" + quote(request.param("channel_type"))
                + ",\"out_trade_no\":" + quote(outOrderNo)
                + ",\"pay_code\":\"" + step + "\""
                + ",\"bind_bank_card_url\":" + quote("http://" + request.header("host")
                        + "/pay/gateway/bindcard?from=cashier")
                + ",\"bank_card_token\":" + quote(request.param("bank_card_token")) + "}";
        return envelope(1, null, "{\"code\":\"" + step + "\",\"msg\":\"next step\",\"pay_result\":"
                + quote(payResult) + "}");
    }

    private static LocalServer.Response envelope(int result, String errorMsg, String data) {
        return LocalServer.Response.json("{\"result\":" + result + ",\"error_msg\":" + quote(errorMsg)
                + ",\"data\":" + (data == null ? "null" : data) + "}");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                builder.append('\\').append(c);
            } else if (c < 0x20) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.append('"').toString();
    }

    private static String escapeHtml(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
