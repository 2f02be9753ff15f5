// Routes of the stand-in SDK server (see AllinServer) for the paths the platform and account part calls:
// game-center login and account paths, the passport (phone, SMS code, password, user name, carrier one-tap),
// real-name check, QR login, user status (heartbeat) and the product list / order of the pay host.
// Every answer is made from what the request carries: an account's game id comes from the credential it
// logs in with, its token and refresh token from the game id, and a phone's SMS code is its last six digits.
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.LocalServer;
import stubs.server.LocalServer.Request;
import stubs.server.LocalServer.Response;

public final class PlatformRoutes {
    /** Result code the account server gives for an expired or unknown token. */
    public static final int TOKEN_EXPIRED = 100202001;

    /** The pay host's product catalogue (server configuration); empty until set. */
    private static volatile String products = "[]";

    /** Game ids whose session a logout ended (a login starts a new one). */
    private static final Set<String> ended = ConcurrentHashMap.newKeySet();
    /** Game ids with an account deletion submitted (on the account web pages) and not withdrawn. */
    private static final Set<String> deleting = ConcurrentHashMap.newKeySet();
    /** Game ids of visitor (anonymous) accounts: new on their first login. */
    private static final Set<String> visitors = ConcurrentHashMap.newKeySet();
    /** Banned game ids (server configuration). */
    private static final Set<String> banned = ConcurrentHashMap.newKeySet();

    /** The platforms bound to each game id by /game/bind (and not unbound since). */
    private static final Map<String, Set<String>> bindings = new ConcurrentHashMap<>();

    /** Whether the game requires the real-name check (server configuration); off until set. */
    private static volatile boolean realNameRequired = false;
    /** Game ids certified by /game/certificate/verify, with whether the ID number is an adult's. */
    private static final Map<String, Boolean> certified = new ConcurrentHashMap<>();

    private PlatformRoutes() {
    }

    /** Records the deletion request the account's web page submits for this game id. */
    public static void submitDeletion(String gameId) {
        deleting.add(gameId);
    }

    /** Bans (or lifts the ban on) the account of this game id: its logins answer the ban code. */
    public static void ban(String gameId, boolean ban) {
        if (ban) {
            banned.add(gameId);
        } else {
            banned.remove(gameId);
        }
    }

    /** Sets whether logins answer with the real-name check for accounts not yet certified. */
    public static void requireRealName(boolean required) {
        realNameRequired = required;
    }

    public static boolean sessionEnded(String gameId) {
        return ended.contains(gameId);
    }

    public static boolean deletionSubmitted(String gameId) {
        return deleting.contains(gameId);
    }

    /** Sets the catalogue queryProductList answers with: a JSON array of product rows. */
    public static void setProducts(String productArrayJson) {
        products = productArrayJson;
    }

    public static String gameIdOf(String credential) {
        return "g" + Integer.toHexString(credential.hashCode());
    }

    public static String tokenOf(String gameId) {
        return "t" + gameId;
    }

    public static String refreshTokenOf(String gameId) {
        return "r" + gameId;
    }

    /** The SMS code the stand-in passport accepts for a phone number. */
    public static String smsCodeOf(String phone) {
        return phone.length() >= 6 ? phone.substring(phone.length() - 6) : phone;
    }

    public static void register(LocalServer s) {
        // game center (host + "/game")
        s.route("/game/login", r -> account(gameIdOf(r.param("platform") + ":" + credential(r)), name(r), false));
        s.route("/game/refresh_token", r -> {
            String gameId = r.param("game_id");
            if (gameId == null || !refreshTokenOf(gameId).equals(r.param("refresh_token"))) {
                return fail(TOKEN_EXPIRED, "refresh token invalid");
            }
            return account(gameId, "", false);
        });
        s.route("/game/anonymous", r -> {
            String gameId = gameIdOf("visitor:" + r.param("app_id"));
            return account(gameId, "", visitors.add(gameId));
        });
        s.route("/game/logout", r -> {
            if (valid(r.param("game_id"), r.param("game_token"))) {
                ended.add(r.param("game_id"));
            }
            return ok(new JsonObject());
        });
        s.route("/game/bind", r -> {
            if (valid(r.param("game_id"), r.param("game_token"))) {
                bindings.computeIfAbsent(r.param("game_id"), k -> ConcurrentHashMap.newKeySet()).add(r.param("platform"));
            }
            return checked(r, bound(r));
        });
        s.route("/game/unbind", r -> {
            if (valid(r.param("game_id"), r.param("game_token"))) {
                bindings.getOrDefault(r.param("game_id"), ConcurrentHashMap.newKeySet()).remove(r.param("platform"));
            }
            return checked(r, bound(r));
        });
        s.route("/game/user_info", r -> checked(r, userInfo(r.param("game_id"))));
        s.route("/game/user-status", r -> {
            Map<String, String> cookies = cookies(r);
            if (!valid(cookies.get("game_id"), cookies.get("game_token"))) {
                return fail(TOKEN_EXPIRED, "token expired");
            }
            JsonObject status = new JsonObject();
            JsonObject addiction = addiction(cookies.get("game_id"));
            if (addiction != null) {
                JsonObject actions = new JsonObject();
                actions.add("addiction", addiction);
                status.add("actions", actions);
            }
            return ok(status);
        });
        s.route("/game/account/cancel-delete", r -> {
            Response reply = checked(r, new JsonObject());
            if (valid(r.param("game_id"), r.param("game_token"))) {
                deleting.remove(r.param("game_id"));
            }
            return reply;
        });
        s.route("/game/certificate/verify", r -> {
            String id = r.param("id_number");
            String realName = r.param("real_name");
            if (id == null || !id.matches("\\d{17}[\\dXx]") || realName == null || realName.isEmpty()) {
                return fail(100203001, "id number or name invalid");
            }
            String gameId = cookies(r).get("game_id");
            if (gameId != null) {
                // Adult when born (digits 7-10 of the ID number) 18 or more years ago.
                certified.put(gameId, java.time.Year.now().getValue() - Integer.parseInt(id.substring(6, 10)) >= 18);
            }
            return ok(new JsonObject());
        });
        s.route("/game/certificate/verify/alipay", r -> r.param("auth_code") == null || r.param("auth_code").isEmpty()
                ? fail(100203002, "auth code empty") : ok(new JsonObject()));
        s.route("/game/game-cloud-passport/token", r -> ok(new JsonObject()));
        s.route("/game/qr-token/verify", r -> {
            Map<String, String> cookies = cookies(r);
            return valid(cookies.get("game_id"), cookies.get("game_token")) && r.param("qr_token") != null
                    ? ok(new JsonObject()) : fail(TOKEN_EXPIRED, "token expired");
        });
        s.route("/game/account/qr/status/scanning", r -> qr(r));
        s.route("/game/account/qr/status/accept", r -> qr(r));

        // passport (host_passport)
        s.route("/passport/api/sms/verify-code/send", r -> phoneValid(r.param("phoneNumber"))
                ? ok(new JsonObject()) : fail(100110001, "phone number invalid"));
        s.route("/passport/api/sms/verify-code/send/passport-bind-phone-without-login", r -> r.header("passport-uid") == null
                ? fail(100110002, "passport uid missing") : ok(new JsonObject()));
        s.route("/passport/api/account/login/sms-code", r -> {
            String phone = r.param("phoneNumber");
            if (!phoneValid(phone) || !smsCodeOf(phone).equals(r.param("code"))) {
                return fail(100110003, "sms code invalid");
            }
            return passport("phone:" + phone);
        });
        s.route("/passport/api/account/login/sms-code/bind-phone", r -> r.param("code") == null || r.header("passport-uid") == null
                ? fail(100110003, "sms code invalid") : passport("uid:" + r.header("passport-uid")));
        s.route("/passport/api/account/login/identity-password", r -> {
            String identity = r.param("identity");
            String password = r.param("password");
            if (identity == null || password == null || !password.matches("[a-zA-Z0-9]{6,16}")) {
                return fail(100110004, "user name or password wrong");
            }
            return passport("name:" + identity);
        });
        s.route("/passport/api/account/management/register/user-name/password", r -> {
            String userName = r.param("userName");
            if (userName == null || !userName.matches("[a-zA-Z][a-zA-Z0-9]{5,15}")) {
                return fail(100110005, "user name invalid");
            }
            return passport("name:" + userName);
        });
        s.route("/passport/api/account/management/bind/phone-number", r -> {
            String phone = r.param("phoneNumber");
            return phoneValid(phone) && smsCodeOf(phone).equals(r.param("code"))
                    ? ok(new JsonObject()) : fail(100110003, "sms code invalid");
        });
        s.route("/passport/api/account/login/pre-process", r -> ok(new JsonObject()));
        s.route("/passport/api/account/login/mobile-auth/china-mobile", r -> carrier(r.param("token")));
        s.route("/passport/api/account/login/mobile-auth/china-telecom", r -> carrier(r.param("accessCode")));
        s.route("/passport/api/account/login/mobile-auth/china-unicom", r -> carrier(r.param("accessCode")));

        // pay host
        s.route("/api/order/queryProductList", r -> {
            JsonObject reply = new JsonObject();
            if (!valid(r.param("game_id"), r.param("game_token"))) {
                reply.addProperty("code", TOKEN_EXPIRED);
                reply.addProperty("message", "token expired");
            } else {
                reply.addProperty("code", 1);
                reply.addProperty("message", "success");
                reply.add("productDetails", JsonParser.parseString(products).getAsJsonArray());
            }
            return Response.json(reply.toString());
        });
        s.route("/api/order/create", r -> {
            if (!valid(r.param("game_id"), r.param("game_token"))) {
                return fail(TOKEN_EXPIRED, "token expired");
            }
            JsonObject order = new JsonObject();
            order.addProperty("merchantId", "m" + r.param("app_id"));
            order.addProperty("outTradeNo", "o" + Integer.toHexString((r.param("game_id") + r.param("product_id")
                    + r.param("third_party_trade_no")).hashCode()));
            order.addProperty("productId", r.param("product_id"));
            order.addProperty("sdkType", r.param("sdk_type"));
            JsonObject data = new JsonObject();
            data.add("data", order);
            return ok(data);
        });
    }

    private static String credential(Request r) {
        for (String key : new String[]{"passportToken", "access_token", "kid", "code", "data"}) {
            String value = r.param(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return r.body;
    }

    private static String name(Request r) {
        String token = r.param("passportToken");
        return token != null && token.startsWith("pt") ? token.substring(token.indexOf(':') + 1) : "";
    }

    private static boolean phoneValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean valid(String gameId, String gameToken) {
        return gameId != null && !gameId.isEmpty() && tokenOf(gameId).equals(gameToken) && !ended.contains(gameId);
    }

    private static Map<String, String> cookies(Request r) {
        Map<String, String> cookies = new java.util.LinkedHashMap<>();
        String header = r.header("cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    /** Paths that carry game_id and game_token in the query (or body) answer only for a valid token. */
    private static Response checked(Request r, JsonObject data) {
        return valid(r.param("game_id"), r.param("game_token")) ? ok(data) : fail(TOKEN_EXPIRED, "token expired");
    }

    private static JsonObject bound(Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("platform", r.param("platform"));
        return data;
    }

    private static JsonObject userInfo(String gameId) {
        JsonObject data = new JsonObject();
        data.addProperty("game_id", gameId);
        data.addProperty("uid", "u" + gameId);
        data.addProperty("user_name", "user_" + gameId);
        data.addProperty("anonymous", visitors.contains(gameId));
        data.addProperty("certificated", certified.containsKey(gameId));
        data.addProperty("adult", Boolean.TRUE.equals(certified.get(gameId)));
        JsonArray channels = new JsonArray();
        JsonArray accounts = new JsonArray();
        for (String platform : bindings.getOrDefault(gameId, java.util.Collections.emptySet())) {
            channels.add(platform);
            JsonObject account = new JsonObject();
            account.addProperty("channel", platform);
            account.addProperty("nickname", platform + "_" + gameId);
            accounts.add(account);
        }
        data.add("bind_channel", channels);
        data.add("platform_account", accounts);
        return data;
    }

    private static Response account(String gameId, String userName, boolean newUser) {
        if (banned.contains(gameId)) {
            return fail(100201116, "account " + gameId + " is banned");
        }
        ended.remove(gameId);
        JsonObject data = new JsonObject();
        data.addProperty("game_id", gameId);
        data.addProperty("game_token", tokenOf(gameId));
        data.addProperty("refresh_token", refreshTokenOf(gameId));
        data.addProperty("uid", "u" + gameId);
        data.addProperty("user_name", userName);
        data.addProperty("new_user", newUser);
        data.addProperty("is_submit_delete", deleting.contains(gameId));
        if (deleting.contains(gameId)) {
            data.addProperty("delete_last_time", 7L * 24 * 3600 * 1000);
        }
        if (realNameRequired && !certified.containsKey(gameId)) {
            JsonObject certification = new JsonObject();
            certification.addProperty("remind", true);
            certification.addProperty("certificated", false);
            certification.addProperty("canClose", false);
            certification.addProperty("remindType", 1);
            data.add("certification", certification);
        }
        JsonObject addiction = addiction(gameId);
        if (addiction != null) {
            data.add("addiction", addiction);
        }
        return ok(data);
    }

    /** A certified minor's play limit: a blocking reminder (remind way 1) that does not let the game go on. */
    private static JsonObject addiction(String gameId) {
        if (gameId == null || !Boolean.FALSE.equals(certified.get(gameId))) {
            return null;
        }
        JsonObject remindWay = new JsonObject();
        remindWay.addProperty("type", 1);
        JsonObject addiction = new JsonObject();
        addiction.add("remind_way", remindWay);
        addiction.addProperty("status", 1);
        addiction.addProperty("canClose", false);
        addiction.addProperty("message", "minor play time is over");
        return addiction;
    }

    private static Response passport(String who) {
        JsonObject token = new JsonObject();
        token.addProperty("passportToken", "pt" + Integer.toHexString(who.hashCode()) + ":" + who);
        token.addProperty("loginResultType", 0);
        JsonObject data = new JsonObject();
        data.add("data", token);
        return ok(data);
    }

    private static Response carrier(String token) {
        return token == null || token.isEmpty() ? fail(100110006, "carrier token empty") : passport("carrier:" + token);
    }

    private static Response qr(Request r) {
        return r.param("qr_code") == null || r.param("qr_code").isEmpty()
                ? fail(100204001, "qr code invalid") : ok(new JsonObject());
    }

    private static Response ok(JsonObject fields) {
        JsonObject reply = fields.deepCopy();
        reply.addProperty("result", 1);
        reply.addProperty("error_msg", "");
        return Response.json(reply.toString());
    }

    private static Response fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", code);
        reply.addProperty("error_msg", message);
        return Response.json(reply.toString());
    }
}
