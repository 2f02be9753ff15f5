/*
 * Runs a single ping to a host taken from a parameter map and reports its round-trip time as a
 * JSON object keyed by that host. pingSync does the work on the calling thread. It checks the
 * host, reads an optional timeout, calls PingUtil.execPing with a count of 1, then reduces the
 * output text to an RTT string or a negative marker. pingAsync runs the same path through
 * ThreadUtil.execute and then delivers the result through callbackPingResult on the UI thread.
 */
package com.teltatra.sdk.allin.internaltools.ping;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.PingUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PingManager {

    private static final String TAG = "PingManager";
    /**
     * Marker RTT strings returned by parsePingRTT in place of a number. The value is -2 when the
     * output mentions a timeout. It is -3 when the output is empty, mentions an unknown host or
     * has no time that can be parsed.
     */
    private static final String RTT_FOR_TIMEOUT = "-2";
    private static final String RTT_PARSE_ERROR = "-3";

    private PingManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so class initialization
     * creates the single instance lazily and exactly once.
     */
    private static class PingManagerHolder {

        private static final PingManager INSTANCE = new PingManager();
    }

    public static PingManager getInstance() {
        return PingManagerHolder.INSTANCE;
    }

    public JSONObject pingSync(Map<String, Object> params) {

        if (params == null) {
            return null;
        }

        Object objHost = params.get("host");
        if (objHost == null) {
            return null;
        }

        String host = "";

        // Only a String host is accepted. Any other type leaves host empty, so the method returns
        // null below.
        if (objHost instanceof String) {
            host = String.valueOf(objHost);
        }

        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // Stays 0 when the key is absent or holds another type, or when the string fails to parse.
        // For example, "abc" throws NumberFormatException, which is logged, and 0 is passed on.
        int timeout = 0;

        if (params.containsKey("timeout")) {
            Object objTimeout = params.get("timeout");
            try {
                if (objTimeout instanceof Integer) {
                    timeout = (Integer) objTimeout;
                } else if (objTimeout instanceof String) {
                    timeout = Integer.parseInt((String) objTimeout);
                }
            } catch (Exception e) {
                Flog.d(TAG, "timeout parseInt exception: " + e);
            }
        }

        Flog.d(TAG, "start ping " + host + " -w " + timeout);
        String result = PingUtil.execPing(host, 1, timeout);
        Flog.d(TAG, "end ping result=" + result);

        String parseRTT = parsePingRTT(result);

        JSONObject data = new JSONObject();
        try {
            // The result holds one entry mapping host to the RTT string. For host "h" and an RTT
            // of 23.4 it is {"h":"23.4"}.
            data.put(host, parseRTT);
        } catch (Exception e) {
            Flog.d(TAG, "pingSync put data exception: " + e);
        }
        return data;
    }

    public void pingAsync(Map<String, Object> params) {
        ThreadUtil.execute(() -> {
            JSONObject data = pingSync(params);
            callbackPingResult(data);
        });
    }

    // 解析Ping检测工具后，文本中的RTT延迟时间
    private String parsePingRTT(String result) {
        if (TextUtils.isEmpty(result)) {
            return RTT_PARSE_ERROR;
        }
        // The unknown check runs first, so output containing both words yields -3, not -2. Both
        // checks are case-insensitive.
        if (result.toLowerCase().contains("unknown")) {
            return RTT_PARSE_ERROR;
        }
        if (result.toLowerCase().contains("timeout")) {
            return RTT_FOR_TIMEOUT;
        }

        String parseRTT = RTT_PARSE_ERROR;
        try {
            // The lookbehind on = and the lookahead on ms capture only the digits, dots and spaces
            // between them. For "time=23.4 ms" the match is "23.4 ", which is trimmed to "23.4".
            // Only the first match is used.
            String patternStr = "(?<==)([.0-9\\s]+)(?=ms)";
            // Compile regular expression
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(result);

            if (matcher.find()) {
                String group = matcher.group().trim();
                parseRTT = group.replaceAll("ms", "");
            }
        } catch (Exception e) {
            Flog.d(TAG, "parsePingRTT exception:" + e);
        }

        return parseRTT;
    }

    private void callbackPingResult(JSONObject data) {
        ThreadUtil.executeUI(() -> {
            // A null result from pingSync covers every early return there: a null map, or a
            // missing, non-String or empty host. All of them are reported with code 20052.
            if (data == null) {
                BaseWrapperManager.getInstance()
                        .wrapperCallback("commonComp",
                                "pingAsync",
                                20052,
                                "host is null",
                                null);
                return;
            }
            BaseWrapperManager.getInstance()
                    .wrapperCallback("commonComp",
                            "pingAsync",
                            1,
                            "ping success",
                            data);
        });
    }

}
