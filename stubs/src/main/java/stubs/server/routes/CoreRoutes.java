// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls.
package stubs.server.routes;

import com.google.gson.JsonObject;

import stubs.server.LocalServer;

public final class CoreRoutes {
    private static volatile boolean feedbackEnable = true;

    private CoreRoutes() {
    }

    /** The "feedback_enable" switch the global options answer (on at start). */
    public static void setFeedbackEnable(boolean enable) {
        feedbackEnable = enable;
    }

    public static void register(LocalServer server) {
        // The VIP customer-service check (customerservice VipInfoRequest): a role of a known game gets its
        // service page on this server; without appId or gameId the request is refused.
        server.route("/api/gm/open/vip-customer", request -> {
            JsonObject answer = new JsonObject();
            String appId = request.param("appId");
            String gameId = request.param("gameId");
            if (appId == null || appId.isEmpty() || gameId == null || gameId.isEmpty()) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "appId and gameId are required");
                return LocalServer.Response.json(answer.toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("h5Url", "http://" + request.header("host") + "/customer-service/vip?appId=" + appId
                    + "&gameId=" + gameId + "&roleId=" + request.param("roleId"));
            answer.addProperty("code", 0);
            answer.add("data", data);
            return LocalServer.Response.json(answer.toString());
        });
        // The SDK's global options (core.allin.option.ConfigTask): this server's customer-service and
        // feedback pages, the feedback switch, and a tracking config (performance reports on, default rates).
        server.route("/game/options", request -> {
            JsonObject options = new JsonObject();
            options.addProperty("customer_service_url", "http://" + request.header("host") + "/customer-service/index");
            options.addProperty("customer_feedback_url", "http://" + request.header("host") + "/customer-service/feedback");
            options.addProperty("feedback_enable", feedbackEnable);
            options.add("sdk_tracking_config", new JsonObject());
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            answer.add("options", options);
            return LocalServer.Response.json(answer.toString());
        });
    }
}
