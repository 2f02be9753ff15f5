// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls.
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubs.server.LocalServer;

/**
 * The plugins' paths: zones and servers, roles, notices, quick-jump config, order and QR pay
 * status, the QR cashier, privacy protocol, attribution, hive upload, passport (upload tokens: ToolsRoutes).
 * Nothing is configured on this server, so lists come back empty (a test adds
 * its own route for data it needs); orders stay unpaid unless a test marks them paid.
 */
public final class PluginsRoutes {
    private static final Set<String> PAID_ORDERS = Collections.synchronizedSet(new HashSet<>());

    private PluginsRoutes() {
    }

    /**
     * A test's own call: the order counts as paid from now on.
     */
    public static void markPaid(String orderNo) {
        PAID_ORDERS.add(orderNo);
    }

    public static void register(LocalServer server) {
        // zones and servers (GMRequest, ServerListRequest, GatewayRequest, RoleListRequest)
        server.route("/gm/external/SDK/hotfix", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("appId", request.param("appId"));
            data.addProperty("gameVersion", request.param("gameVersion"));
            return code0(data);
        });
        server.route("/gm/external/SDK/server/group", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", 0);
            data.addProperty("pages", 0);
            data.addProperty("pageNumber", intParam(request, "pageNumber"));
            return code0(data);
        });
        server.route("/api/gm/open/zone-list", request -> code0(new JsonArray()));
        server.route("/api/gm/open/zone-entire", request -> code0(new JsonArray()));
        server.route("/api/gm/open/server-group", request -> code0(new JsonArray()));
        server.route("/game/info/server", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("total", 0);
            data.addProperty("page", intParam(request, "page"));
            data.add("list", new JsonArray());
            return result1(data);
        });
        server.route("/game/info/sdk/account", request -> result1(new JsonObject()));

        // game notices (OriginalGameNoticeRequest, H5GameNoticeRequest)
        server.route("/gm/external/SDK/notice", request -> notices());
        server.route("/gm/external/SDK/notice/original", request -> notices());

        // quick-jump config (GaltaZoConfigRequest; the quick-jump module's host is the game host, <host>/game)
        LocalServer.Handler jumpConfig = request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            answer.add("game_jump_conf", new JsonArray());
            return LocalServer.Response.json(answer.toString());
        };
        server.route("/game/jump", jumpConfig);

        // pay: order query (QueryOrderRequest), QR pay status (QrcodePayModel), QR cashier (QrPayRequest)
        server.route("/api/order/query", request -> {
            String orderNo = request.param("allin_trade_no");
            JsonObject data = new JsonObject();
            data.addProperty("allin_trade_no", orderNo);
            data.addProperty("status", PAID_ORDERS.contains(orderNo) ? 2 : 1);
            return result1(data);
        });
        server.route("/api/order/scan/status", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("data", PAID_ORDERS.contains(request.param("outTradeNo")) ? 2 : 1);
            return LocalServer.Response.json(answer.toString());
        });
        server.route("/pay/order/pc/trade/cashier", request -> {
            String orderNo = request.param("out_order_no");
            JsonObject answer = new JsonObject();
            if (orderNo == null || orderNo.isEmpty()) {
                answer.addProperty("code", "INVALID_PARAMETER");
                answer.addProperty("msg", "out_order_no is required");
                return LocalServer.Response.json(answer.toString());
            }
            answer.addProperty("code", "SUCCESS");
            answer.addProperty("out_order_no", orderNo);
            answer.addProperty("qrcode_url", "http://" + request.header("host") + "/pay/qr/" + orderNo
                    + "?merchant_id=" + request.param("merchant_id"));
            answer.addProperty("expired_interval", 900);
            answer.addProperty("qrcode_interval", 300);
            JsonArray providers = new JsonArray();
            providers.add("ALIPAY");
            providers.add("WECHAT");
            answer.add("qrcode_support_providers", providers);
            return LocalServer.Response.json(answer.toString());
        });

        // privacy protocol: dialog text (PrivacyProtocolRequest) and the protocol pages
        server.route("/api/gm/service/sdk/reminder/content", request -> {
            String base = "http://" + request.header("host") + "/api/gm/service/sdk/reminder/";
            JsonObject data = new JsonObject();
            data.addProperty("content", "<p>应用 " + request.param("app_id") + "（渠道 " + request.param("channel")
                    + "）：请阅读并同意<a href=\"" + base + "policy\">《用户协议》</a>和<a href=\"" + base
                    + "privacy\">《隐私政策》</a>。</p>");
            return result1(data);
        });
        server.route("/api/gm/service/sdk/reminder/*", request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            String html = "<html><body><h1>" + name + "</h1></body></html>";
            return LocalServer.Response.of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // attribution activation (AttributionManager): accepted when the app id came along
        server.route("/app/ad/active", request -> {
            JsonObject answer = new JsonObject();
            boolean hasApp = request.param("app_id") != null && !request.param("app_id").isEmpty();
            answer.addProperty("result", hasApp ? 1 : 0);
            return LocalServer.Response.of(hasApp ? 200 : 400, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        });

        // hive upload (HiveUploadRequestV2): every event of the batch is accepted
        server.route("/hive/v2/upload", request -> {
            JsonObject answer = new JsonObject();
            JsonArray failList = new JsonArray();
            try {
                JsonArray data = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("data");
                answer.addProperty("status", data == null ? 0 : 1);
            } catch (RuntimeException e) {
                answer.addProperty("status", 0);
            }
            answer.add("fail_list", failList);
            return LocalServer.Response.json(answer.toString());
        });

        // customer-service passport (KWCustomerService; its host is the game host, <host>/game)
        server.route("/game/passport/token", request -> {
            JsonObject answer = new JsonObject();
            String uid = request.param("game_uid");
            String token = cookie(request, "game_token");
            answer.addProperty("service_token", "st-" + uid + "-" + (token == null ? "" : token));
            answer.addProperty("sid", "allin.customer." + request.param("app_id"));
            answer.addProperty("uid", uid);
            answer.addProperty("ssecurity", Integer.toHexString(String.valueOf(uid).hashCode()));
            return LocalServer.Response.json(answer.toString());
        });
    }

    private static String cookie(LocalServer.Request request, String name) {
        String cookies = request.header("cookie");
        if (cookies == null) {
            return null;
        }
        for (String part : cookies.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    private static LocalServer.Response notices() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", new JsonArray());
        return LocalServer.Response.json(answer.toString());
    }

    private static int intParam(LocalServer.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static LocalServer.Response code0(com.google.gson.JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return LocalServer.Response.json(answer.toString());
    }

    private static LocalServer.Response result1(com.google.gson.JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add("data", data);
        return LocalServer.Response.json(answer.toString());
    }
}
