// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls: the web
// container's offline-package update and the package downloads. The server holds only the packages a
// test or start offers it (offerPackage, offerPatch); each update answer lists those whose version
// differs from the one the request says is installed, as a patch when one was offered from that version.
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.LocalServer;

public final class WebRoutes {
    public static final String PATH_OFFLINE_PACKAGE_UPDATE = "/rest/yoda/offline/package/update";
    public static final String PATH_PACKAGE = "/yoda/package/";
    public static final String PATH_PATCH = "/yoda/patch/";

    private static final class Offer {
        final String hyId;
        final int version;
        final byte[] zip;
        int patchFrom = -1;
        byte[] patch;

        Offer(String hyId, int version, byte[] zip) {
            this.hyId = hyId;
            this.version = version;
            this.zip = zip;
        }
    }

    private static final Map<String, Offer> OFFERS = new ConcurrentHashMap<>();

    private WebRoutes() {
    }

    /** Makes the server offer a package (a zip of the files and their _manifest_.json). */
    public static void offerPackage(String hyId, int version, byte[] zip) {
        OFFERS.put(hyId, new Offer(hyId, version, zip));
    }

    /** Makes the offered package of hyId come as a patch to those who have sourceVersion installed. */
    public static void offerPatch(String hyId, int sourceVersion, byte[] patch) {
        Offer offer = OFFERS.get(hyId);
        offer.patchFrom = sourceVersion;
        offer.patch = patch;
    }

    public static void clearOffers() {
        OFFERS.clear();
    }

    public static void register(LocalServer server) {
        server.route(PATH_OFFLINE_PACKAGE_UPDATE, request -> {
            Map<String, Integer> installed = new ConcurrentHashMap<>();
            String list = request.param("packageList");
            if (list != null && !list.isEmpty()) {
                for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    installed.put(o.get("hyId").getAsString(), o.get("version").getAsInt());
                }
            }
            String host = request.header("host");
            JsonArray packages = new JsonArray();
            for (Offer offer : OFFERS.values()) {
                Integer version = installed.get(offer.hyId);
                if (version != null && version == offer.version) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("hyId", offer.hyId);
                p.addProperty("version", offer.version);
                boolean patched = version != null && version == offer.patchFrom;
                p.addProperty("packageType", patched ? 2 : 1);
                if (patched) {
                    JsonObject diff = new JsonObject();
                    diff.addProperty("sourceVersion", offer.patchFrom);
                    diff.addProperty("url", "http://" + host + PATH_PATCH + offer.hyId + "/" + offer.version);
                    diff.addProperty("md5", md5(offer.patch));
                    diff.addProperty("size", offer.patch.length);
                    p.add("diff", diff);
                }
                p.addProperty("loadType", 1);
                p.addProperty("checksum", md5(offer.zip));
                p.addProperty("packageUrl", "http://" + host + PATH_PACKAGE + offer.hyId + "/" + offer.version);
                packages.add(p);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            answer.add("hybridPackages", packages);
            return LocalServer.Response.json(answer.toString());
        });
        server.route(PATH_PACKAGE + "*", request -> {
            String[] parts = request.path.substring(PATH_PACKAGE.length()).split("/");
            Offer offer = OFFERS.get(parts[0]);
            if (offer == null || parts.length < 2 || !String.valueOf(offer.version).equals(parts[1])) {
                return LocalServer.Response.of(404, "text/plain", new byte[0]);
            }
            return LocalServer.Response.of(200, "application/zip", offer.zip);
        });
        server.route(PATH_PATCH + "*", request -> {
            String[] parts = request.path.substring(PATH_PATCH.length()).split("/");
            Offer offer = OFFERS.get(parts[0]);
            if (offer == null || offer.patch == null || parts.length < 2
                    || !String.valueOf(offer.version).equals(parts[1])) {
                return LocalServer.Response.of(404, "text/plain", new byte[0]);
            }
            return LocalServer.Response.of(200, "application/octet-stream", offer.patch);
        });
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
