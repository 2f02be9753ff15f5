// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls.
package stubs.server.routes;

import com.google.gson.JsonObject;

import stubs.server.LocalServer;

public final class CoreRoutes {
    private CoreRoutes() {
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
    }
}
