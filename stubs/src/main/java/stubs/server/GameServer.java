// Local stand-in for the game client's servers (login, pay, phone binding, captcha check, track
// config and log upload) on 127.0.0.1. Every answer comes from what the request carries and from
// what earlier requests created (issued tokens, sent SMS codes, bound phones).
package stubs.server;

import stubs.server.LocalServer.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers from in-memory maps only: tokens, sent codes and bound phones last as long as this
 * object, and no SMS, payment or captcha service is reached.
 */
public class GameServer {
    private final LocalServer server = new LocalServer();
    /** token -> accountid of every login this server verified */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** mobile -> SMS code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** accountid -> bound mobile */
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    /** The captcha id whose validate values the captcha check accepts; null accepts any. */
    public volatile String captchaId;

    public GameServer() {
        server.route("/Native/AjaxVerifyLogin.ashx", r -> Response.json(verifyLogin(r.params)));
        server.route("/Native/AjaxCheckLogin.ashx", r -> Response.json(checkLogin(r.params)));
        server.route("/Native/AjaxCreateOrder.ashx", r -> Response.json(createOrder(r.params)));
        server.route("/Native/AjaxBindUserPhone.ashx", r -> Response.json(bindPhone(r.params)));
        server.route("/api/YDun/Validate", r -> {
            String validate = r.param("validate");
            return validate == null || validate.isEmpty()
                    ? Response.of(403, "application/json", "{\"result\":0,\"desc\":\"validate is empty\"}".getBytes())
                    : Response.json(captchaId == null || validate.startsWith(captchaId + "-")
                            ? "{\"result\":1}" : "{\"result\":0,\"desc\":\"validate failed\"}");
        });
        server.route("/getconf", r -> Response.json(trackConfig(r.params)));
        server.route("/", r -> Response.json("{\"code\":0}"));
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** What the server has been asked so far (a copy: uploads may still arrive while a test reads it). */
    public List<LocalServer.Request> requests() {
        return new ArrayList<>(server.requests());
    }

    public void stop() {
        server.stop();
    }

    /** The SMS code this server sends to a mobile number. */
    public static String codeFor(String mobile) {
        return md5(mobile).replaceAll("[^0-9]", "").concat("000000").substring(0, 6);
    }

    // ---- answers ----

    String verifyLogin(Map<String, String> p) {
        JSONObject data = obj(p.get("data"));
        String sid = data.optJSONObject("data") == null ? "" : data.optJSONObject("data").optString("sid");
        if (sid.isEmpty()) {
            return fail(1001, "sid is empty");
        }
        return login(p, "uc_" + sid, sid, "LoginType_UC");
    }

    String checkLogin(Map<String, String> p) {
        JSONObject data = obj(p.get("data"));
        String uid = data.optString("uid");
        if (uid.isEmpty() || data.optString("session").isEmpty()) {
            return fail(1002, "uid or session is empty");
        }
        return login(p, "mi_" + uid, uid, "LoginType_MI");
    }

    private String login(Map<String, String> p, String account, String channelUid, String type) {
        String appid = val(p, "appid");
        if (appid.isEmpty()) {
            return fail(1003, "appid is empty");
        }
        String accountid = String.valueOf(Math.abs((long) (account + "|" + appid).hashCode()));
        String token = md5(account + "|" + appid + "|" + val(p, "mobileinfo"));
        tokens.put(token, accountid);
        try {
            JSONObject indulge = new JSONObject().put("bindPhone", phones.containsKey(accountid) ? "1" : "0");
            return new JSONObject()
                    .put("result", 1)
                    .put("accountid", accountid)
                    .put("account", account)
                    .put("token", token)
                    .put("logintype", type)
                    .put("logintime", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("mobileinfo", val(p, "mobileinfo"))
                    .put("memo", channelUid)
                    .put("userinfo", new JSONObject().put("indulge", indulge).toString())
                    .toString();
        } catch (JSONException e) {
            return fail(1, e.toString());
        }
    }

    String createOrder(Map<String, String> p) {
        String accountid = val(p, "accountid");
        if (!accountid.equals(tokens.get(val(p, "token")))) {
            return fail(2001, "not logged in");
        }
        int price;
        try {
            price = Integer.parseInt(val(p, "price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0 || val(p, "proId").isEmpty()) {
            return fail(2002, "bad price or product");
        }
        // No payment is set up here: the order id is the appid plus this server's counter, so
        // appid "10" on its second order gives "DH10-2".
        String order = "DH" + val(p, "appid") + "-" + orders.incrementAndGet();
        try {
            return new JSONObject()
                    .put("result", 1)
                    .put("dh_order", order)
                    .put("price", price)
                    .put("notify_url", baseUrl() + "/app_pay/GamePayNotify.aspx")
                    .put("sig", md5(order + "|" + price + "|" + accountid))
                    .toString();
        } catch (JSONException e) {
            return fail(1, e.toString());
        }
    }

    String bindPhone(Map<String, String> p) {
        String accountid = val(p, "accountid");
        if (!accountid.equals(tokens.get(val(p, "token")))) {
            return phone(11001, "token invalid", null);
        }
        String action = val(p, "action");
        action = action.substring(action.indexOf('_') + 1);
        String mobile = val(p, "mobile");
        String bound = phones.get(accountid);
        switch (action) {
            case "sendcode":
                if (!mobile.matches("1\\d{10}")) {
                    return phone(11022, "手机号格式错误", null);
                }
                // Unlike a real SMS service, nothing is texted here: the code is only stored, and
                // a test reads it from codeFor.
                codes.put(mobile, codeFor(mobile));
                return phone(10000, "验证码已发送", null);
            case "sendcodemonth":
                if (bound == null) {
                    return phone(11022, "未绑定手机号", null);
                }
                codes.put(bound, codeFor(bound));
                return phone(10000, "验证码已发送", null);
            case "bind":
            case "bindmonth":
                String target = action.equals("bindmonth") ? bound : mobile;
                if (target == null || !val(p, "code").equals(codes.get(target))) {
                    return phone(11025, "验证码错误", null);
                }
                codes.remove(target);
                phones.put(accountid, target);
                return phone(10000, "绑定成功", target);
            case "querybind":
                return bound == null ? phone(11052, "未绑定手机号", null) : phone(10000, "已绑定", bound);
            case "bindphoneopr":
                return bound == null ? phone(11025, "未绑定手机号", null) : phone(10000, "已绑定", bound);
            default:
                return phone(11000, "unknown action " + action, null);
        }
    }

    String trackConfig(Map<String, String> p) {
        try {
            JSONObject track = new JSONObject().put("appid", val(p, "appid")).put("deviceid", val(p, "deviceid"));
            return new JSONObject().put("track", track).toString();
        } catch (JSONException e) {
            return fail(1, e.toString());
        }
    }

    // ---- helpers ----

    private static String phone(int code, String info, String datum) {
        try {
            JSONObject json = new JSONObject().put("resultCode", code).put("resultInfo", info);
            if (datum != null) {
                json.put("datum", datum);
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static String fail(int code, String desc) {
        try {
            return new JSONObject().put("result", 0).put("errorNo", code).put("desc", desc).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static JSONObject obj(String json) {
        try {
            return new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String val(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
