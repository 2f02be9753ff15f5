// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls: the version check, IP
// location, log path reports, upload tokens, sensitive words, role list, the debug white list
// and plain file downloads.
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import stubs.server.LocalServer;

public final class ToolsRoutes {

    /** The version a test or the start publishes for /channel/version; none by default (no newer version). */
    private static volatile JsonObject publishedVersion;

    /** Device ids a test puts on the debug white list; empty by default. */
    private static final Set<String> WHITE_LIST = new CopyOnWriteArraySet<>();

    private ToolsRoutes() {
    }

    /** Publishes a newer version; downloadUrlType is the upgrade mode (1 APK, 2 store, 3 browser, 4 store SDK, 5 custom). */
    public static void publishVersion(String packageName, int versionCode, boolean force, int downloadUrlType,
                                      String downloadUrl, long fileSize) {
        JsonObject v = new JsonObject();
        v.addProperty("package", packageName);
        v.addProperty("latest_version_code", versionCode);
        v.addProperty("latest_version_name", String.valueOf(versionCode));
        v.addProperty("force_update", force);
        v.addProperty("download_url_type", downloadUrlType);
        v.addProperty("download_url", downloadUrl);
        v.addProperty("file_size", fileSize);
        publishedVersion = v;
    }

    /** The published version's custom protocol (mode 5) and the mode to fall back on when its own mode fails. */
    public static void publishFallback(String customiseUrl, int storeFailType) {
        publishedVersion.addProperty("customise_url", customiseUrl);
        publishedVersion.addProperty("store_fail_type", storeFailType);
    }

    public static void clearPublishedVersion() {
        publishedVersion = null;
    }

    public static void addToWhiteList(String deviceId) {
        WHITE_LIST.add(deviceId);
    }

    public static void clearWhiteList() {
        WHITE_LIST.clear();
    }

    public static void register(LocalServer server) {
        server.route("/app/channel/version", r -> {
            if (isEmpty(r.param("app_id"))) {
                return error(400001, "app_id missing");
            }
            JsonObject v = publishedVersion == null ? new JsonObject() : publishedVersion.deepCopy();
            v.addProperty("result", 1);
            if (!v.has("latest_version_code")) {
                v.addProperty("latest_version_code", 0);
            }
            return LocalServer.Response.json(v.toString());
        });
        server.route("/ip/location", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("ip", r.remoteAddress);
            return ok(data);
        });
        LocalServer.Handler logPath = r -> {
            if (isEmpty(r.param("log_path"))) {
                return error(400002, "log_path missing");
            }
            if (r.path.endsWith("/device") && isEmpty(r.param("deviceId"))) {
                return error(400003, "deviceId missing");
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            o.addProperty("log_path", r.param("log_path"));
            return LocalServer.Response.json(o.toString());
        };
        server.route("/game/log", logPath);
        server.route("/game/log/device", logPath);
        LocalServer.Handler uploadToken = r -> {
            String filePath = r.param("file_path");
            if (isEmpty(filePath)) {
                return error(400004, "file_path missing");
            }
            JsonArray endpoints = new JsonArray();
            endpoints.add("http://" + r.header("host"));
            JsonObject data = new JsonObject();
            data.addProperty("token", "token-" + Integer.toHexString(filePath.hashCode()) + "-" + r.param("file_size"));
            data.addProperty("resourceId", filePath);
            data.addProperty("tokenId", Integer.toHexString(filePath.hashCode()));
            data.addProperty("httpEndpointList", endpoints.toString());
            return ok(data);
        };
        server.route("/game/file/upload/upload-token", uploadToken);
        server.route("/game/file/upload/not-login-upload-token", uploadToken);
        server.route("/white-list/check", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            o.addProperty("status", "DEVELOPER_WHITE_LIST".equals(r.param("type"))
                    && r.param("device_id") != null && WHITE_LIST.contains(r.param("device_id")));
            return LocalServer.Response.json(o.toString());
        });
        // Sensitive words, under the game host that Sensitive passes. No word list is configured here, so every text
        // passes.
        server.route("/game/sensitive/check", r -> {
            if (isEmpty(r.param("app_id"))) {
                return error(400005, "app_id missing");
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            o.add("sensitiveResults", new JsonArray());
            return LocalServer.Response.json(o.toString());
        });
        // Role list, under the game host that the Gateway component gives the gateway. No roles are kept here.
        server.route("/game/role/list", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            o.addProperty("app_id", r.param("app_id"));
            o.addProperty("game_id", r.param("game_id"));
            o.add("data", new JsonArray());
            return LocalServer.Response.json(o.toString());
        });
        // A plain file: its bytes are the requested path, so a download can be checked against its own URL.
        server.route("/download/*", r -> LocalServer.Response.of(200, "application/octet-stream",
                r.path.getBytes(StandardCharsets.UTF_8)));
    }

    private static LocalServer.Response ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return LocalServer.Response.json(o.toString());
    }

    private static LocalServer.Response error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("error_msg", msg);
        o.addProperty("errorMsg", msg);
        return LocalServer.Response.json(o.toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
